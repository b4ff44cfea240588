/*
 * Deletes stored jobs from the device database, either one job or every job. Each call opens its
 * own AvantiSQLiteDatabaseHandler inside use, so the handler is closed even if a delete throws.
 */
package com.brinera.mobileinstaller.db

import android.content.Context

import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.log.L

object AvantiStorageServiceLayer {

    enum class DeleteReason {
        AFTER_COMPLETION, USER_LOGOUT, RESYNC_JOBS
    }

    fun deleteJob(job: Job, context: Context, reason: DeleteReason) {
        AvantiSQLiteDatabaseHandler(context).use {
            it.deleteJob(job, true)
            L.d("Job deleted from device, reason: $reason, job: $job")
        }
    }

    fun deleteAllJobs(context: Context, reason: DeleteReason) {
        // The reason is logged before any row is removed.
        L.d("All jobs deleted, reason: $reason")
        AvantiSQLiteDatabaseHandler(context).use {
            it.allJobsShallow.map { job ->
                it.deleteJob(job, true)
            }
        }
    }
}
