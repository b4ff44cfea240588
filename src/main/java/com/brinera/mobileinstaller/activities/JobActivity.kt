/*
 * Shows the details of one scheduled installation or service-visit job, looked up by the id passed
 * in the launching intent, and lets the installer go on to location and dish selection. The job's
 * installation state is kept on the application object: start() loads it before launching, and
 * onCreate reloads it only when it is missing. Each resume reads that shared state and posts a
 * header message when a report is still pending or has been sent. The pending message offers a
 * resubmission that, on save or success, closes this screen and reopens it for the same job so the
 * screen's fields are read again.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.JobActivityBinding
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.helper.PermissionHelper
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.InstallationState
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.model.JobService
import com.brinera.mobileinstaller.report.ReportSubmitInterface
import com.brinera.mobileinstaller.report.StartReportingTask
import com.brinera.mobileinstaller.widget.ActivityMessageView
import com.brinera.mobileinstaller.widget.DisplayHelper
import javax.inject.Inject

class JobActivity : BasePrefActivity() {
    private lateinit var binding: JobActivityBinding

    /**
     * Assigned once in onCreate from the job id extra; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var job: Job
        private set

    @Inject
    lateinit var jobService: JobService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        AmaApplication.instance.component.inject(this)
        binding = JobActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // An intent without the extra yields -1, which is passed to getJobById unchanged.
        val id = intent.getIntExtra(EXTRA_JOB_ID, -1)
        job = jobService.getJobById(id)
        // A screen restored after the process ended has no installation state, so the job's state is loaded again.
        if (AmaApplication.instance.installationState == null)
            AmaApplication.instance.installationState = AmaApplication.instance.installationStateService.getInstallationStateForJob(job)
        loadJobObjIntoFields()
        // The title is "#", the id, a space and the job kind: for example, job 42 of type
        // SERVICE_VISIT gives "#42 " plus the service_visit string, and every other type gets the
        // new_install string.
        addSupportBar("#" + job.id + " " + if (JobType.SERVICE_VISIT === job.type) getResources().getString(R.string.service_visit) else getResources().getString(R.string.new_install))
        L.emitJobStartedEvent(job.id.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.job_start_menu, menu)
        // The next-action button is made visible every time the menu is built.
        menu.findItem(R.id.next_action_btn).setVisible(true)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        if (item.getItemId() == R.id.next_action_btn) {
            // The next screen is opened only from the callback given to askLocationPermission, not
            // directly here.
            PermissionHelper.askLocationPermission(this) { LocationAndDishSelectionActivity.start(this) }
            handled = true
        } else
            handled = super.onOptionsItemSelected(item)

        return handled
    }

    private fun loadJobObjIntoFields() {
        binding.dateInfo.setCurrentValue(StringHelper.formatDateToSingleLine(job.scheduleDate))
        binding.customerNameInfo.setCurrentValue(job.customerName)
        binding.customerCodeInfo.setCurrentValue(job.customerIdentifier)
        binding.callSignInfo.setCurrentValue(job.sit.callSign)
        binding.textIdInfo.setCurrentValue(job.sit.identifier)
        binding.vendorInfo.setCurrentValue(job.sit.carrier.hub.vendor.displayName)
        binding.carrierInfo.setCurrentValue(job.sit.carrier.hub.name)
        binding.downloadRateInfo.setCurrentValue("" + job.downloadRate)
        binding.uploadRateInfo.setCurrentValue("" + job.uploadRate)
        binding.polarisationRxLbl.setCurrentValue(job.sit.carrier.polarizationRx)
        binding.polarisationTxLbl.setCurrentValue(job.sit.carrier.polarizationTx)
        binding.trx0120.setLabel("TRX0120")
        // The TRX values get "A" only when the receive polarization equals exactly "RHCP", a
        // case-sensitive match, and "B" otherwise. ILB3210 gets the opposite letter, so for "LHCP"
        // the TRX values are "B" and ILB3210 is "A".
        binding.trx0120.setCurrentValue(if (job.sit.carrier.polarizationRx == "RHCP") "A" else "B")
        binding.trx0121.setLabel("TRX0121")
        binding.trx0121.setCurrentValue(if (job.sit.carrier.polarizationRx == "RHCP") "A" else "B")
        binding.ilb3210.setLabel("ILB3210")
        binding.ilb3210.setCurrentValue(if (job.sit.carrier.polarizationRx == "RHCP") "B" else "A")
        binding.dhcpInfo.setCurrentValue(if (job.sit.isDhcpEnabled) "Yes" else "No")
        binding.ipConnectivityInfo.setCurrentValue(job.sit.ipConnectivity)
    }

    override fun onResume() {
        super.onResume()
        // A report state cannot be both VALIDATED and SENT, so on each resume at most one of these
        // two messages is added.
        showReportPendingMessage()
        showReportCompletedMessage()
    }

    /**
     * Incase if the report status turn to SENT that means report has been re-submitted.
     * We will then inform the user via status bar
     */
    private fun showReportCompletedMessage() {
        val installationState: InstallationState? = AmaApplication.instance.installationState
        // With no installation state, no message is shown.
        if (installationState == null)
            return;

        if (JobReportState.SENT === installationState.jobReportState) {
            messagesService.
            addMessage(
                ActivityMessageView.HeaderMessageLevel.INFO,
                getResources().getString(R.string.reportsubmitted),
                MESSAGE_TAG)
        }
    }

    /**
     * In case where report has not been submitted. We highlight that in the Status bar.
     * We also give the user option to retry report submission
     */
    private fun showReportPendingMessage() {
        val installationState: InstallationState? = AmaApplication.instance.installationState
        if (installationState == null)
            return;
        if (JobReportState.VALIDATED === installationState.jobReportState) {
            messagesService.addMessage(
                ActivityMessageView.HeaderMessageLevel.WARNING,
                resources.getString(R.string.pending_report_exists),
                MESSAGE_TAG) { v ->
                    DisplayHelper.showYesNoDialog(this@JobActivity, getString(R.string.confirm_sending_job_report)) {
                        // The last constructor argument is null, and the task is flagged as a
                        // resubmission attempt.
                        val reportTask = StartReportingTask(this@JobActivity, object : ReportSubmitInterface {
                            override fun onSaveReport() {
                                //We rely on reload of the activity so as to refresh the class level fields.
                                finish()
                                // start() loads the installation state from the service again, so
                                // the reopened screen reflects the saved report.
                                start(this@JobActivity, job)
                            }

                            override fun onRetrySubmission() {
                                // The retry builds a fresh task that reuses this same callback
                                // object, so further retries and the final success are handled the
                                // same way.
                                StartReportingTask(this@JobActivity, this, StartReportingTask.ReportTaskType.RESUBMISSION_ATTEMPT, null).execute()
                            }

                            override fun onSuccessSubmission() {
                                finish()
                                start(this@JobActivity, job)
                            }

                        },
                            StartReportingTask.ReportTaskType.RESUBMISSION_ATTEMPT,
                            null)
                        reportTask.execute()
                    }
            }
        }
    }



    companion object {
        const val EXTRA_JOB_ID = "job_id"
        /**
         * The pending and sent messages are both posted under this one tag.
         */
        private val MESSAGE_TAG = "report_ready_to_send"

        fun start(activity: Activity, job: Job) {
            val intent = Intent(activity, JobActivity::class.java)
            intent.putExtra(EXTRA_JOB_ID, job.id)
            // The state is set before launching, so onCreate finds it non-null and does not load
            // it a second time.
            AmaApplication.instance.installationState = AmaApplication.instance.installationStateService.getInstallationStateForJob(job)
            activity.startActivity(intent)
        }
    }
}
