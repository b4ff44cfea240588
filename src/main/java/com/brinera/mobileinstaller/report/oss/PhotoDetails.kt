/*
 * Holds one photo's job, caption, type, data and file path as a serializable value; its text form
 * cuts long data short.
 */
package com.brinera.mobileinstaller.report.oss

import java.io.Serializable

class PhotoDetails : Serializable {
    var jobId: Int? = null
    var textId: String? = null
    var caption: String? = null
    var type: String? = null
    var data: String? = null
    var filepath: String? = null

    override fun toString(): String {
        // A data value over 10 characters prints as its first 9 plus "...", so 12 characters show
        // 9 and "..."; 10 or fewer print whole.
        return "PhotoDetails{" +
                "jobId='" + jobId + '\'' +
                ", textId='" + textId + '\'' +
                ", caption='" + caption + '\'' +
                ", type='" + type + '\'' +
                ", data='" + (if (data != null && data!!.length > 10) "${data?.substring(0, 9)}..." else data) + '\'' +
                ", filepath='" + filepath + '\'' +
                '}'.toString()
    }
}
