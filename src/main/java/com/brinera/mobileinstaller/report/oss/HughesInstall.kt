/*
 * Holds a job id, text id and terminal serial number as read-only values; toString prints all
 * three and quotes the two strings.
 */
package com.brinera.mobileinstaller.report.oss

class HughesInstall(
        val jobId: Int,
        val textId: String,
        val terminalSerialNumber: String) {

    override fun toString(): String {
        return "HughesInstall{" +
                "jobId=" + jobId +
                ", textId='" + textId + '\'' +
                ", terminalSerialNumber='" + terminalSerialNumber + '\'' +
                '}'
    }
}
