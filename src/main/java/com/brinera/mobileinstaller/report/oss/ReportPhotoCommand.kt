/*
 * Sends one photo with its job, text id, caption and type as an OssCommand, then copies Status and
 * Message from a map result into the inherited fields.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.commands.OssCommand

import java.util.Vector

class ReportPhotoCommand(
        private val jobId: Int,
        private val textId: String,
        private val caption: String,
        private val type: String,
        private val data: String
) : OssCommand("Adding Photos", "device.storePhoto") {

    override fun getParameters(): Vector<Any> {
        return Vector<Any>().apply {
            // This order differs from the constructor's: text id, type, caption, data, then job
            // id.
            this.add(textId)
            this.add(type)
            this.add(caption)
            this.add(data)
            this.add(jobId)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun processResult() {
        super.processResult()

        if (rawResult is HashMap<*, *>) {
            status = (rawResult as HashMap<String, Any>)["Status"] as Boolean
            message = (rawResult as HashMap<String, Any>)["Message"] as String
        }
    }
}
