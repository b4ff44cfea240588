package com.brinera.mobileinstaller.report

/**
 * Told by StartReportingTask how sending a report ended.
 */
interface ReportSubmitInterface {
    fun onSaveReport()
    fun onRetrySubmission()
    fun onSuccessSubmission()
}
