/*
 * A labelled input field that either opens the job screen or, when its select type is 4, asks what
 * to do with a job that already has a pending report. One option reloads that job's report and
 * photos from the database into the application state and starts a resubmission with this field as
 * the callback. The other option deletes the job. After a successful submission the job is
 * deleted, the application's current job id is cleared if it matches, the delete handler is
 * notified and photos are cleared. `activity` and `jobId` must be set before these paths run,
 * since both are dereferenced with `!!`.
 */
package com.brinera.mobileinstaller.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.JobActivity
import com.brinera.mobileinstaller.activities.JobListActivity
import com.brinera.mobileinstaller.db.AvantiSQLiteDatabaseHandler
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.report.ReportSubmitInterface
import com.brinera.mobileinstaller.report.StartReportingTask
import java.io.Serializable

class JobInputField : LabelInputField, ReportSubmitInterface {

    /**
     * Type 4 sends showInputDialog to the pending-report dialog and any other value opens
     * JobActivity; setSelectType also picks the label icon from it.
     */
    private var selectType: Int = 0

    var activity: Activity? = null

    var jobId: Int? = null

    /**
     * Set only inside the dialog handlers, so onSuccessSubmission relies on one of them having
     * loaded it first.
     */
    private var job: Job? = null

    private var jobDeleteHandler: JobListActivity.JobDeleteHandler? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun showInputDialog() {

        if (selectType == 4) {
            // Deletes the job with the `true` flag and, if it is the application's current job,
            // clears that id so it no longer refers to the removed job.
            val no = object : DisplayHelper.DialogOnOption() {
                override fun onOK() {
                    AvantiSQLiteDatabaseHandler(context).use { db ->
                        job = db.getJobById(jobId!!)
                        db.deleteJob(job!!, true)

                        if (jobId == AmaApplication.getInstance().jobId) {
                            AmaApplication.getInstance().jobId = null
                        }
                        // Nothing is notified when no handler was set.
                        jobDeleteHandler?.onJobDelete()
                    }
                }
            }

            // Rebuilds the in-memory state for this job before resubmitting: the report is loaded
            // first, then the photos.
            val yes = object : DisplayHelper.DialogOnOption() {
                override fun onOK() {
                    AvantiSQLiteDatabaseHandler(context).use { db ->
                        job = db.getJobById(jobId!!)
                        //get JobReport
                        val report = db.getReportObjectForJob(jobId!!)
                        // load the data into the state in memory
                        (activity!!.application as AmaApplication)
                                .loadJobReportIntoState(report!!, job!!)

                        // find all the photos that are for this jobId and load them in
                        val photoList = db.getPhotoReportsShallow(jobId!!)
                        // clear anything from state which shouldn't be there
                        (activity!!.application as AmaApplication)
                                .clearAllPhotos()

                        // Photos were cleared just above, so only this job's photos end up in
                        // state; each shallow entry is reloaded in full by its id before being
                        // added.
                        val iterator = photoList.iterator()
                        while (iterator.hasNext()) {
                            val obj = iterator.next()
                            val photo = db.getPhotoReportById(obj
                                    .JOBS_REPORTPHOTO_ID!!)
                            (activity!!.application as AmaApplication)
                                    .addJobPhotoReportIntoState(photo!!, job!!)
                        }

                        // Passes this field as the ReportSubmitInterface, so the outcome of the
                        // resubmission comes back to its overrides.
                        onRetrySubmission()
                    }
                }
            }



            // The `yes` handler goes in the fourth argument and the deleting `no` handler in the
            // sixth, with null between them; the last three strings label the options.
            DisplayHelper
                    .showDoubleChoiceDialog(context,
                            resources.getString(R.string.awaitingreport),
                            resources.getString(R.string.pending_report_exists),
                            yes, null, no, resources.getString(R.string.yes), resources.getString(R.string.no), "Delete")
        }
        else {
            startJob()
        }
    }

    private fun startJob() {
        val i = Intent(context, JobActivity::class.java)
        i.putExtra(AppConstants.FLAG_ACTIVITY_TYPE, selectType)
        // `jobId` may be null; the cast to `Serializable?` picks putExtra's Serializable overload
        // for the boxed Int.
        i.putExtra("edit_job_id", jobId as Serializable?)
        // Without an activity nothing is launched; otherwise the result returns to that activity
        // under request code 13.
        if (activity != null) {
            activity!!.startActivityForResult(i, 13)
        }
    }

    /**
     * Uses `job!!`, which only the dialog handlers set, so this must follow a resubmission started
     * from there.
     */
    override fun onSuccessSubmission() {
        val handler = AvantiSQLiteDatabaseHandler(context)
        handler.use {
            handler.deleteJob(job!!, true)
            if (jobId == AmaApplication.getInstance().jobId) {
                AmaApplication.getInstance().jobId = null
            }
            jobDeleteHandler?.onJobDelete()
            (activity!!.application as AmaApplication).clearAllPhotos()
        }
    }

    /**
     * Saving a report needs no action from this field.
     */
    override fun onSaveReport() {

    }

    override fun onRetrySubmission() {
        StartReportingTask(activity!!, this, StartReportingTask.ReportTaskType.RESUBMISSION_ATTEMPT, null).execute()
    }

    fun setJobDeleteHandler(handler: JobListActivity.JobDeleteHandler?) {
        this.jobDeleteHandler = handler
    }

    /**
     * Only types 2, 3 and 4 change the icon; any other value leaves the label image as it was.
     */
    fun setSelectType(selectType: Int) {
        this.selectType = selectType
        when (selectType) {
            4 -> (findViewById(R.id.label) as ImageView).setImageResource(R.drawable.ic_4_collections_view_as_list)
            3 -> (findViewById(R.id.label) as ImageView).setImageResource(R.drawable.ic_1_navigation_forward)
            2 -> (findViewById(R.id.label) as ImageView).setImageResource(R.drawable.ic_1_navigation_forward)
        }
    }
}
