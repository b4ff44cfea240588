/*
 * Drives the terminal commissioning screen from the state LiveData of CommissioningViewModel. Each
 * CommissioningState that arrives hides all panels and then shows the progress, retry/ignore or
 * reboot/wait panel, or leaves for the testing screen on COMPLETED. Button handlers call back into
 * the view model or set its state directly, and the result comes back through the same observer.
 * On completion a NEW job report is marked PARTIAL and stored before testing starts in after-job
 * mode.
 */
package com.brinera.mobileinstaller.activities.commissioning

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.testing.TestingActivity
import com.brinera.mobileinstaller.databinding.CommissioningActivityBinding
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobReportState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommissioningActivity : BaseActivity() {

    companion object {
        /**
         * No extras are passed; all commissioning state comes from the view model.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, CommissioningActivity::class.java))
        }
    }

    private lateinit var binding: CommissioningActivityBinding
    /**
     * Lazy, so the provider is first asked for the view model in onCreate, and the same instance
     * is returned after recreation.
     */
    internal val viewModel: CommissioningViewModel by lazy { ViewModelProvider(this)[CommissioningViewModel::class.java]}

    /**
     * Every change starts from a blank screen, so each branch only turns on its own views.
     */
    private val changeObserver = Observer<CommissioningState> {
        hideEverything()
        when (it.state) {
            // data is an optional progress message; when it is null the default text is shown.
            CommissioningState.State.COMMISSIONING_TERMINAL_IN_PROGRESS -> showProgress(it.data as String? ?: "Communicating with the modem, please wait...")
            // The ERROR state is expected to carry an Exception in data for its message.
            CommissioningState.State.COMMISSIONING_TERMINAL_ERROR -> showRetryIgnore("Unable to commission modem:\n\n" + (it.data as Exception).message)
            CommissioningState.State.COMMISSIONING_TERMINAL_TIMEOUT -> {
                // The terminal status is read off the UI thread; the dialog is shown on the UI thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    var errorMsg = ""
                    try {
                        // An empty status text adds nothing, so the dialog then holds only the
                        // timeout question; if the read throws, a fixed note is used instead.
                        val statusTxt = viewModel.getTerminalStatusErrors() as String
                        if (statusTxt.isNotEmpty()) {
                            errorMsg += "Potential errors:\n\n" + statusTxt
                        }
                    } catch (e : Exception) {
                        errorMsg += "Failed to to get terminal status information."
                    }
                    withContext(Dispatchers.Main) {
                        // The state may have changed while the status was being read, so the
                        // reboot dialog is shown only if the timeout is still current.
                        if (CommissioningState.State.COMMISSIONING_TERMINAL_TIMEOUT == viewModel.state.value?.state) {
                            showReboot("It looks like it took to long to commission the terminal.\n\n" + errorMsg + "\n\nWould you like to reboot the terminal?\n\n")
                        }
                    }
                }
            }
            CommissioningState.State.COMPLETED -> {
                // Expects an installation state to be loaded already; the !! throws otherwise.
                val installationState = AmaApplication.instance.installationState!!
                // Only a NEW report moves to PARTIAL and is stored; any other report state is left
                // as it is.
                if (JobReportState.NEW == installationState.jobReportState) {
                    installationState.jobReportState = JobReportState.PARTIAL
                    AmaApplication.instance.installationStateService.store(installationState)
                }
                TestingActivity.start(this, TestingActivity.Companion.Mode.AFTER_JOB_SUCCESSFUL)
                // Finishing here means Back from the testing screen does not return to
                // commissioning.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AmaApplication.instance.component.inject(this)

        binding = CommissioningActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = getString(R.string.commissioning_terminal_title)
        addSupportBar(title, MainActivity.getSubtitle(this))

        // Keeps the display on for as long as this screen is shown, including while it waits on
        // the modem.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        viewModel.state.observe(this, changeObserver)
        // A ViewModel kept across recreation already holds a state, so commissioning starts only once.
        if (viewModel.state.value == null)
            viewModel.startCommissioning()

        binding.retryBtn.setOnClickListener {
            // Acts only while the ERROR state is current, so a tap left over from an earlier panel
            // does nothing.
            if (CommissioningState.State.COMMISSIONING_TERMINAL_ERROR == viewModel.state.value?.state) {
                viewModel.retryCommissioningModem()
            }
        }

        binding.ignoreBtn.setOnClickListener {
            // As on the configuring screen, Ignore goes on as if the step had completed.
            viewModel.state.value = CommissioningState(CommissioningState.State.COMPLETED)
        }

        binding.rebootBtn.setOnClickListener {
            if (CommissioningState.State.COMMISSIONING_TERMINAL_TIMEOUT == viewModel.state.value?.state) {
                // Acts only on the timeout panel; a commissioning job that is still running is
                // cancelled before the reboot is requested.
                if (viewModel.commissionTerminalProcess.isActive) {
                    viewModel.commissionTerminalProcess.cancel()
                }
                viewModel.reboot(this)
            }
        }

        // Wait changes no state: it hides the reboot choices and shows the progress view again
        // with the text it last held, then resets the view model's waiting time.
        binding.waitBtn.setOnClickListener {
            binding.retryIgnoreView.visibility = View.GONE
            binding.rebootBtn.visibility = View.GONE
            binding.ignoreBtn.visibility = View.GONE

            showProgress(binding.progressBarText.text as String)
            viewModel.resetCommissioningWaitingTime()
        }
    }

    /**
     * Sets every panel and button to GONE, so the show helpers below only need to make their own
     * views visible.
     */
    private fun hideEverything() {
        binding.progressView.visibility = View.GONE
        binding.retryIgnoreView.visibility = View.GONE
        binding.retryBtn.visibility = View.GONE
        binding.ignoreBtn.visibility = View.GONE
        binding.rebootBtn.visibility = View.GONE
        binding.waitBtn.visibility = View.GONE
    }

    private fun showProgress(message: String) {

        // Every message shown by these helpers is logged as an INFO_DISPLAYED event first.
        L.event(L.Event.INFO_DISPLAYED, message)

        binding.progressView.visibility = View.VISIBLE
        binding.progressBarText.text = message
    }

    private fun showRetry(message: String) {

        L.event(L.Event.INFO_DISPLAYED, message)

        binding.retryIgnoreView.visibility = View.VISIBLE
        binding.retryBtn.visibility = View.VISIBLE
        binding.retryIgnoreText.text = message
    }

    internal fun showReboot(message: String) {

        L.event(L.Event.INFO_DISPLAYED, message)

        binding.retryIgnoreView.visibility = View.VISIBLE
        binding.rebootBtn.visibility = View.VISIBLE
        // Reboot and Wait appear together, giving the choice offered after a timeout.
        binding.waitBtn.visibility = View.VISIBLE
        binding.retryIgnoreText.text = message
    }

    /**
     * Used for the ERROR state: the retry panel plus the Ignore button.
     */
    private fun showRetryIgnore(message: String) {
        showRetry(message)
        binding.ignoreBtn.visibility = View.VISIBLE
    }
}
