/*
 * Wraps a job id, job status and remarks as an OssCommand whose parameters are those three values
 * in that order.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.commands.OssCommand

import java.util.Vector

class JobReportCommand(
        private val jobId: Int,
        private val jobStatus: String,
        private val remarks: String
) : OssCommand("Service report", "job.report") {

    /**
     * Builds a fresh vector on each call.
     */
    override fun getParameters(): Vector<Any> {
        return Vector<Any>().apply {
            this.add(jobId)
            this.add(jobStatus)
            this.add(remarks)
        }
    }
}
