/*
 * Sends a SitReport's full parameter vector as an OssCommand, then copies Status and Message from
 * a map result into the inherited fields.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.commands.OssCommand

import java.util.Vector

class SitReportCommand (
    private val sitReport: SitReport
) : OssCommand("Completing the Installation Report", "sit.extendedReport") {

    // The report may hold null entries; the vector is passed on as is.
    @Suppress("UNCHECKED_CAST")
    override fun getParameters(): Vector<Any> {
        // Generic types are erased, so the cast checks nothing at runtime and returns the same
        // vector instance.
        return sitReport.getCompleteReportParameters() as Vector<Any>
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
