/*
 * Shows live terminal signal readings while the fragment is visible. onResume starts a background
 * thread that fetches terminal info in a loop, stores the reading in the shared installation
 * state, paces itself against an application-wide timestamp and posts a message to a Handler.
 * onPause clears the running flag, so the loop ends on its next check. The Handler applies each
 * message to the bar, graph and labels, and tracks the best level reached. setLevels writes the
 * thresholds into the views, so it needs the binding from onCreateView.
 */
package com.brinera.mobileinstaller.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brinera.grid.SignalLevel
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.databinding.SignalLevelFragmentBinding
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcherFactory
import com.brinera.mobileinstaller.vendor.TerminalInfo
import kotlin.math.max

class SignalLevelFragment : Fragment() {
    /**
     * Codes carried in Message.arg1 from the fetch thread to updateSignalLevelHandler.
     */
    private val SIGNAL_UPDATE_OK = 1
    private val SIGNAL_UPDATE_TIMEOUT = 2

    private var job: Job? = null
    private var terminalInfo: TerminalInfo? = null
    /**
     * Cleared by onPause and read at the top of each loop pass, so a fetch or sleep already in
     * progress finishes first.
     */
    @Volatile
    var signalLevelFetchRunning = false
    /**
     * While true, each loop pass only sleeps one second and fetches nothing.
     */
    @Volatile
    var pauseSignalProbing = false
    /**
     * Marks the current loop: each start replaces it, and an older thread that is no longer
     * current exits on its next check.
     */
    @Volatile
    private var signalFetchThread: Thread? = null

    private lateinit var binding: SignalLevelFragmentBinding
    private lateinit var terminalInfoFetcher: TerminalInfoFetcher

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment, so all
     * view updates happen there rather than on the fetch thread.
     */
    @Suppress("DEPRECATION")
    private val updateSignalLevelHandler: Handler =
        Handler { if (isAdded) { when (it.arg1) {
            SIGNAL_UPDATE_OK -> {
                run {
                    // Example: with maximum 8.5 and current 9.1 the maximum becomes 9.1; a stored
                    // -1.0 never lowers it.
                    AmaApplication.instance.installationState!!.maximumAchievedSignalLevel = max(
                        AmaApplication.instance.installationState!!.maximumAchievedSignalLevel,
                        AmaApplication.instance.installationState!!.currentSignalLevel
                    )

                    binding.maxSignalLbl.setCurrentValue(
                        SignalLevel.format(
                            AmaApplication.instance.installationState!!.maximumAchievedSignalLevel,
                            AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor
                        )
                    )

                    // Copies the field the fetch thread writes, so the null check and the reads
                    // below see the same object.
                    val currentTerminalInfo = terminalInfo

                    binding.signalLevelBar.animateSignalBar(AmaApplication.instance.installationState!!.currentSignalLevel)

                    binding.terminalConnectionLbl.updateTextForValue(true)

                    if (currentTerminalInfo != null) {
                        binding.signalLevelBar.animateSignalBar(AmaApplication.instance.installationState!!.currentSignalLevel)

                        binding.signalLevelGraph.addSignal(AmaApplication.instance.installationState!!.currentSignalLevel)

                        binding.signalQualityLbl.updateTextForValue(currentTerminalInfo.esno)
                        (activity as BaseActivity).messagesService.clearMessages("polarisation_mismatch")
                    }
                }
            } SIGNAL_UPDATE_TIMEOUT -> {
                // An HTTP client failure shows as disconnected, and -1.0 becomes the current level
                // until the next successful fetch.
                binding.terminalConnectionLbl.updateTextForValue(false)

                binding.signalQualityLbl.updateTextForValue(-1.0)
                AmaApplication.instance.installationState!!.currentSignalLevel = -1.0
            }
        } }
        true }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SignalLevelFragmentBinding.inflate(layoutInflater)

        // Applies the default thresholds, since no levels are passed in yet.
        setLevels(null, null)

        binding.terminalConnectionLbl.updateTextForValue(false)
        binding.signalQualityLbl.updateTextForValue(null)

        job = AmaApplication.instance.installationState!!.job
        // The fetcher depends on the hub vendor and demonstration flag; it must exist before
        // onResume starts the loop that uses it.
        terminalInfoFetcher = TerminalInfoFetcherFactory.create(AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor, AmaApplication.instance.DEMONSTRATION_MODE)

        return binding.root
    }

    /**
     * If either argument is null, both are replaced by defaults, so setLevels(9.0, null) ignores
     * the 9.0.
     */
    fun setLevels(acceptableEsNo: Double?, targetEsNo: Double?) {
        var acceptableEsNoTmp = acceptableEsNo
        var targetEsNoTmp = targetEsNo

        if (acceptableEsNoTmp == null || targetEsNoTmp == null) {
            acceptableEsNoTmp = 10.200000000000001
            targetEsNoTmp = AppConstants.SIGNAL_QUALITY_GOOD_DEFAULT
        }

        // The label and bar take acceptable as threshold1 and target as threshold2; the graph gets
        // only the target.
        binding.signalQualityLbl.threshold1 = acceptableEsNoTmp!!
        binding.signalQualityLbl.threshold2 = targetEsNoTmp!!
        binding.signalLevelBar.threshold1 = acceptableEsNoTmp
        binding.signalLevelBar.threshold2 = targetEsNoTmp
        binding.signalLevelGraph.setSignalThreshold(targetEsNoTmp)
        binding.acceptableSignalLevelLbl.setCurrentValue(SignalLevel.format(acceptableEsNoTmp, AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor))
        binding.targetSignalLevelLbl.setCurrentValue(SignalLevel.format(targetEsNoTmp, AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor))
        binding.terminalConnectionLbl.updateTextForValue(false)
    }

    override fun onResume() {
        super.onResume()
        startSignalLevelFetch()
    }

    override fun onPause() {
        super.onPause()
        stopSignalLevelFetch()
    }

    private fun startSignalLevelFetch() {
        signalLevelFetchRunning = true

        val thread = Thread {
            try {
                // The identity check stops a superseded thread even if the flag was set true again
                // by a later resume.
                while (signalLevelFetchRunning && signalFetchThread === Thread.currentThread()) {
                    if (pauseSignalProbing) {
                        // Signal probing is paused, check again later
                        Thread.sleep(1000)
                        continue
                    }

                    try {
                        // Blocks on this background thread; an HttpClientException skips to the
                        // timeout branch below.
                        terminalInfo = terminalInfoFetcher.fetchInfo(TerminalInfoFetcher.Scope.SIGNAL_LEVEL)

                        // A reading without esno is stored as -1.0.
                        AmaApplication.instance.installationState!!.currentSignalLevel = terminalInfo!!.esno ?: -1.0

                        // Wait the remainder of fetch interval
                        val interval = AppConstants.signalFetchInterval
                        // Example: interval 2000 ms and last update 500 ms ago gives a 1500 ms
                        // sleep. The timestamp lives on the application object, so pacing carries
                        // over to a recreated fragment.
                        val difference = (System.currentTimeMillis() - AmaApplication.instance.latestSQFUpdateTime)
                        if (difference < interval) {
                            try {
                                // An interrupt here is logged and the update is still posted.
                                Thread.sleep(interval - difference)
                            } catch (e: InterruptedException) {
                                L.expected(e)
                            }
                        }

                        AmaApplication.instance.latestSQFUpdateTime = System.currentTimeMillis()

                        val msg = Message()
                        msg.arg1 = SIGNAL_UPDATE_OK
                        // Only the Handler touches views; this thread just sends the code.
                        updateSignalLevelHandler.sendMessage(msg)
                    } catch (e: HttpClientException) {
                        val msg = Message()
                        msg.arg1 = SIGNAL_UPDATE_TIMEOUT
                        updateSignalLevelHandler.sendMessage(msg)
                        try {
                            // After a failure the loop waits a full interval before retrying.
                            Thread.sleep(AppConstants.signalFetchInterval)
                        } catch (e1: InterruptedException) {
                            L.expected(e1)
                        }
                    }
                }
            } catch (e: InterruptedException) {
                L.expected(e)
            }
        }
        // Assigned before start so the loop's identity check passes on its first pass.
        signalFetchThread = thread
        thread.start()
    }

    private fun stopSignalLevelFetch() {
        // Does not interrupt the thread; it exits after its current fetch or sleep.
        signalLevelFetchRunning = false
    }

    fun toggleBeeper() {
        // Flips GONE to VISIBLE; any other state, INVISIBLE included, becomes GONE.
        binding.beeperView.visibility = when (View.GONE == binding.beeperView.visibility) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }
}
