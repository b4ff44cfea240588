/*
 * Runs the fine antenna alignment step for the current job held in AmaApplication's installation
 * state. onCreate starts vendor antenna pointing on an IO coroutine and gives the embedded
 * SignalLevelFragment the acceptable and target signal levels. Between onResume and onPause, a
 * background thread measures how old the latest SQF update is and posts to a main-thread Handler,
 * which shows or hides a delay warning footer. The next menu action runs the signal and
 * polarisation checks, then opens commissioning or testing. onDestroy stops pointing.
 */
package com.brinera.mobileinstaller.activities

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.commissioning.CommissioningActivity
import com.brinera.mobileinstaller.activities.testing.TestingActivity
import com.brinera.mobileinstaller.databinding.FineAlignmentActivityBinding
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.db.core.ServiceVisitMode
import com.brinera.mobileinstaller.fragments.SignalLevelFragment
import com.brinera.mobileinstaller.helper.InstallationDialogs
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.task.VendorImplementationRunner
import com.brinera.mobileinstaller.widget.DisplayHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FineAlignmentActivity : BasePrefActivity() {
    private lateinit var signalLevelFragment: SignalLevelFragment
    /**
     * Reads through the lateinit fragment, so it can only be used after onCreate has assigned
     * signalLevelFragment.
     */
    private val signalLevelFetchRunning get() = signalLevelFragment.signalLevelFetchRunning
    /**
     * Written on the main thread by onResume and onPause and read by the polling thread; after it
     * is cleared, the loop exits at its next check, up to one fetch interval later.
     */
    @Volatile
    private var sqfFetchLastRequestRunning = false
    /**
     * Age in milliseconds of the last SQF update, written by the polling thread and read by the
     * Handler.
     */
    private var timeSinceLastSQF: Long = 0
    private var job: Job? = null
    private lateinit var binding: FineAlignmentActivityBinding
    private lateinit var impl: VendorImplementationRunner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AmaApplication.instance.component.inject(this)

        // The vendor comes from the job's hub; the !! throws if no installation state is present.
        impl = VendorImplementationRunner.create(this, AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor, AmaApplication.instance.DEMONSTRATION_MODE)
        // Tied to lifecycleScope, so this start call is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch(Dispatchers.IO) {
            impl.executeRealignStartAntennaPointing()
        }

        job = AmaApplication.instance.installationState!!.job
        volumeControlStream = AudioManager.STREAM_MUSIC
        binding = FineAlignmentActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addSupportBar(resources.getString(R.string.fine_alignment_step), MainActivity.getSubtitle(this))

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        signalLevelFragment = supportFragmentManager.findFragmentById(R.id.signal_level_fragment) as SignalLevelFragment

        signalLevelFragment.setLevels(
            AmaApplication.instance.installationState!!.acceptableSignalLevel,
            AmaApplication.instance.installationState!!.targetSignalLevel)
    }

    /**
     * Always returns false; moving on happens asynchronously in the coroutine below or through the
     * dialogs. The checks run in order: a polarisation mismatch blocks first, then the threshold
     * check.
     */
    private fun preNextStep(): Boolean {

        if (messagesService.hasMessageByTag("polarisation_mismatch")) {
            DisplayHelper.showAlertMessage(this@FineAlignmentActivity, resources.getString(R.string.polarisation_mismatch), DisplayHelper.Severity.ERROR)

            return false
        }

        // Skipped for NEWTEC_DIALOG hubs and after a PIN bypass; otherwise a signal that is not
        // acceptable against the target level blocks and offers the bypass PIN screen.
        if (Vendor.NEWTEC_DIALOG != AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor &&
            !(AmaApplication.instance.installationState!!.sanityCheckBypassedViaPIN) &&
            !(SignalLevel.isAcceptable(AmaApplication.instance.installationState!!.currentSignalLevel, AmaApplication.instance.installationState!!.targetSignalLevel))) {

            DisplayHelper.showAlertMessageCancelableCustomOKText(this@FineAlignmentActivity, getString(R.string.belowthreshold), DisplayHelper.Severity.ERROR, object : DisplayHelper.DialogOnOption() {
                override fun onOK() {
                    BypassPinActivity.start(this@FineAlignmentActivity)
                }
            }, resources.getString(R.string.bypass_pin))
            return false
        }

        lifecycleScope.launch {
            // If either signal dialog returns BACK_TO_POINTING, the coroutine ends and the user
            // stays on this screen.
            if (InstallationDialogs.Action.BACK_TO_POINTING == InstallationDialogs.checkSignalBelowReachedMaximum(this@FineAlignmentActivity)) { return@launch; }
            if (InstallationDialogs.Action.BACK_TO_POINTING == InstallationDialogs.checkSignalBelowMaximum(this@FineAlignmentActivity)) { return@launch; }

            val jobType = AmaApplication.instance.installationState!!.job.type
            val serviceVisitMode = AmaApplication.instance.installationState!!.serviceVisitMode

            // New installations and modem-replacement service visits go to commissioning; every
            // other job goes to testing.
            if (JobType.NEW_INSTALLATION == jobType ||
                (JobType.SERVICE_VISIT == jobType && ServiceVisitMode.MODEM_REPLACEMENT == serviceVisitMode)) {
                executeCommissioningTask()
            } else {
                // Only NEW is raised to PARTIAL and stored, so a report already past NEW is never
                // moved back.
                if (JobReportState.NEW == AmaApplication.instance.installationState!!.jobReportState) {
                    AmaApplication.instance.installationState!!.jobReportState = JobReportState.PARTIAL
                    AmaApplication.instance.installationStateService.store(AmaApplication.instance.installationState!!)
                }
                TestingActivity.start(this@FineAlignmentActivity, TestingActivity.Companion.Mode.AFTER_JOB_SUCCESSFUL)
            }
        }

        return false
    }

    private fun executeCommissioningTask() {
        // Probing is paused before leaving, and finish() removes this screen from the back stack.
        signalLevelFragment.pauseSignalProbing = true
        CommissioningActivity.start(this@FineAlignmentActivity)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pointing is stopped only outside demo mode. Failures are logged so teardown does not
        // throw. The screen's own scope is cancelled by now, so the stop runs in a scope of its own.
        if (!AmaApplication.instance.DEMONSTRATION_MODE) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    impl.executeRealignStopAntennaPointing()
                }
                catch (e: Exception) {
                    L.e(e)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        startTimeSinceLastSQFFetch()
    }

    override fun onPause() {
        super.onPause()
        stopTimeSinceLastSQFFetch()
    }

    private fun startTimeSinceLastSQFFetch() {
        sqfFetchLastRequestRunning = true
        // Each pass computes, for example, now minus an update made 2500 ms ago as 2500, posts an
        // empty message, then sleeps one signal fetch interval.
        val thread = Thread {
            try {
                while (sqfFetchLastRequestRunning) {
                    timeSinceLastSQF = System.currentTimeMillis() - AmaApplication.instance.latestSQFUpdateTime
                    updateTimeSinceLastSQFHandler.sendEmptyMessage(0)
                    Thread.sleep(AppConstants.signalFetchInterval)
                }
            } catch (x: InterruptedException) {
                L.expected(x)
            }
        }
        thread.start()
    }

    private fun stopTimeSinceLastSQFFetch() {
        sqfFetchLastRequestRunning = false
    }

    // Shows or hides the delay warning footer depending on the age of the last SQF update
    private val updateTimeSinceLastSQFHandler = Handler {
        // The footer shows only above 1000 ms, outside demonstration mode and while the fragment
        // is fetching. At 1500 ms it shows with 1500 put in place of {1}; at 800 ms it is hidden.
        if (timeSinceLastSQF > 1000 && AmaApplication.instance.DEMONSTRATION_MODE.not() && signalLevelFetchRunning) {
            val tv = findViewById<TextView>(R.id.warning_footer_textfield)
            tv.text = StringHelper.replaceParamString(resources.getString(R.string.wifidelay_warning), "{1}", "" + timeSinceLastSQF)
            findViewById<View>(R.id.warning_footer_layout).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.warning_footer_layout).visibility = View.GONE
        }
        // Returning true marks the message as handled.
        true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.fine_alignment_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Falls through to the final return true, like the next action; the result of
            // preNextStep is not used.
            R.id.beeper_toggle_btn -> {
                signalLevelFragment.toggleBeeper()
            }
            R.id.next_action_btn -> {
                preNextStep()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        /**
         * The intent carries no extras; the new screen reads everything from AmaApplication's
         * installation state.
         */
        fun start(activity: Context) {
            val main = Intent(activity, FineAlignmentActivity::class.java)
            activity.startActivity(main)
        }
    }
}
