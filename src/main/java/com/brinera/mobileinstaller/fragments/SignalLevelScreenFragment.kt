/*
 * Polls a satellite terminal on a background thread while the fragment is resumed and shows its
 * connection state, signal quality and configuration values. onResume builds a vendor-specific
 * fetcher and starts the polling thread, and onPause clears the running flag so the loop ends at
 * its next check. Each poll result is posted as a Message to updateSignalLevelHandler, which fills
 * the label widgets from the fetched TerminalInfo or, on an HTTP client failure, marks them all as
 * failed. The thread and the handler share terminalInfo and the application-wide installation
 * state, so the handler shows whatever the latest fetch stored.
 */
package com.brinera.mobileinstaller.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brinera.grid.SignalLevel
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcherFactory
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.hughes.task.HughesCheckFirmwareVersionTask
import com.brinera.mobileinstaller.widget.BooleanColorValueField
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.LabelInputField
import com.brinera.mobileinstaller.widget.SignalColorValueField
import com.brinera.mobileinstaller.widget.SignalLevelBar
import com.brinera.mobileinstaller.widget.SignalLevelGraphView
import com.brinera.mobileinstaller.widget.TerminalIpDialog
import kotlin.math.max

class SignalLevelScreenFragment : Fragment() {
    /**
     * Read by the polling thread on every loop pass. While true, the loop sleeps one second per
     * check and fetches nothing, but it keeps running.
     */
    @Volatile
    var pauseSignalProbing: Boolean = false
    /**
     * Highest level seen by this fragment instance. It starts at 0.0, so the -1.0 stored when esno
     * is missing never raises it. For example, levels 3.2, 5.1 and 4.0 leave it at 5.1.
     */
    private var currentMaxEsNo: Double = 0.0
    @Volatile
    private var signalLevelFetchRunning: Boolean = false
    /**
     * The loop checks its own identity against this field. When a later resume starts a new
     * thread, the older loop sees it is no longer current and exits, even though the running flag
     * was set true again.
     */
    @Volatile
    private var signalLevelFetchThread: Thread? = null
    private lateinit var rootView: View
    /**
     * Written by the polling thread and read on the main thread by the handler.
     */
    private var terminalInfo: TerminalInfo? = null
    private var terminalInfoFetcher: TerminalInfoFetcher? = null
    /**
     * The two values below travel in Message.arg1, and the handler ignores any other value.
     */
    private val SIGNAL_UPDATE_TIMEOUT = 2
    private val SIGNAL_UPDATE_OK = 1
    /**
     * Set on the first timeout and never cleared here, so the dialog and the alert appear at most
     * once per fragment instance.
     */
    private var showedFailedConnection: Boolean = false

    private var modemconnection: BooleanColorValueField? = null
    private lateinit var signalquality: SignalColorValueField
    private var terminalversion: LabelInputField? = null
    private var adapterType: LabelInputField? = null
    private var terminalserial: LabelInputField? = null
    private var rxcode: LabelInputField? = null
    private var txcode: LabelInputField? = null
    private var commissioned: LabelInputField? = null
    private var vsatlongitude: LabelInputField? = null
    private var vsatlatitude: LabelInputField? = null
    private var satlongitude: LabelInputField? = null
    private var signalBar: SignalLevelBar? = null

    /**
     * Created with the Looper of the thread that constructs the fragment, so widget updates run
     * there and not on the polling thread. It always returns true, marking every message as
     * handled.
     */
    private val updateSignalLevelHandler = Handler { msg ->
        if(!isAdded || view == null) {
            return@Handler true
        }
        if (msg.arg1 == SIGNAL_UPDATE_OK) {
            currentMaxEsNo = max(currentMaxEsNo, AmaApplication.instance.installationState!!.currentSignalLevel)
            val lbl = requireView().findViewById<LabelInputField>(R.id.max_signal_lbl)
            lbl.setCurrentValue(
                SignalLevel.format(
                    currentMaxEsNo,
                    AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor
                )
            )
            // A local copy keeps one TerminalInfo for the whole update, even if the polling thread
            // stores a newer one meanwhile.
            val ti = terminalInfo
            // The bar uses the shared level, not ti.esno directly. That level is -1.0 when esno
            // was null.
            signalBar!!.animateSignalBar(AmaApplication.instance.installationState!!.currentSignalLevel)
            modemconnection!!.updateTextForValue(true)
            if (ti != null) {
                signalquality.updateTextForValue(ti.esno)
                ti.sitTextId?.let {
                    this.commissioned!!.setCurrentValue(it)
                }
                val softwareVersion: String? = ti.softwareVersion
                // The run block lets return@run leave only the version-label logic, while the
                // model, serial and coordinate updates below still execute.
                run {
                    if (softwareVersion != null) {
                        // A version containing the localized not-available text is shown as-is,
                        // without an upgrade check.
                        if (softwareVersion.contains(resources.getString(R.string.notavailable))) {
                            terminalversion!!.setCurrentValue(ti.softwareVersion ?: "?")
                        } else {
                            // The upgrade suffix is added only when needsUpgrade reports true and
                            // the model name starts with one of the two listed prefixes. Other
                            // models needing an upgrade show the plain version, and versions not
                            // needing one get the ok suffix.
                            if (HughesCheckFirmwareVersionTask.needsUpgrade(
                                    softwareVersion,
                                    "6.10.0.39"
                                )
                            ) {
                                ti.modelName?.let {
                                    if (it.startsWith("HN92") || it.startsWith("HN94")) {
                                        this.terminalversion!!.setCurrentValue(
                                            ti.softwareVersion + (resources.getString(R.string.needsupgrade))
                                        )
                                        return@run
                                    }
                                }
                                this.terminalversion!!.setCurrentValue(ti.softwareVersion ?: "?")
                            } else {
                                this.terminalversion!!.setCurrentValue(
                                    ti.softwareVersion + (resources.getString(R.string.ok))
                                )
                            }
                        }
                    }
                }
                ti.modelName?.let {
                    this.adapterType!!.setCurrentValue(it ?: "?")
                }

                // Each field below is written only for a non-null value, so a missing value keeps
                // the previous text, such as loading or failed.
                if (ti.serialNumber != null) {
                    if (ti.serialNumber != null) {
                        terminalserial!!.setCurrentValue(ti.serialNumber ?: "?")
                    } else {
                        terminalserial!!.setCurrentValue(resources.getString(R.string.failed))
                    }
                }
                if (ti.rxCode != null) {
                    rxcode!!.setCurrentValue(ti.rxCode ?: "?")
                }

                if (ti.txCode != null) {
                    txcode!!.setCurrentValue(ti.txCode ?: "?")
                }
                // Unlike the fields above, a null coordinate hides its label instead of keeping
                // the old text.
                this.showLabelIfAvailable(this.vsatlongitude, ti.vsatLongitude)
                this.showLabelIfAvailable(this.vsatlatitude, ti.vsatLatitude)
                this.showLabelIfAvailable(this.satlongitude, ti.satLongitude)
            }
        } else if (msg.arg1 == SIGNAL_UPDATE_TIMEOUT) {
            // Shows the modem as disconnected, and -1.0 is passed as the quality value.
            modemconnection!!.updateTextForValue(false)
            signalquality.updateTextForValue(-1.0)
            // The dialog opens on the first timeout only, together with the alert below, so later
            // timeouts do not reopen it.
            if (!showedFailedConnection) {
                TerminalIpDialog().show(
                    requireActivity(),
                    AmaApplication.instance.installationState!!.terminalIp!!.authority,
                    object : TerminalIpDialog.TerminalIpCallback {
                        override fun onOk(host: String) {
                        }

                        override fun onCancel() {
                        }
                    })
            }
            // Every configuration field is marked failed. A later successful poll overwrites only
            // the fields it has non-null values for.
            commissioned!!.setCurrentValue(resources.getString(R.string.failed))
            terminalversion!!.setCurrentValue(resources.getString(R.string.failed))
            adapterType!!.setCurrentValue(resources.getString(R.string.failed))
            terminalserial!!.setCurrentValue(resources.getString(R.string.failed))
            rxcode!!.setCurrentValue(resources.getString(R.string.failed))
            txcode!!.setCurrentValue(resources.getString(R.string.failed))
            vsatlongitude!!.setCurrentValue(resources.getString(R.string.failed))
            vsatlatitude!!.setCurrentValue(resources.getString(R.string.failed))
            satlongitude!!.setCurrentValue(resources.getString(R.string.failed))
            if (!showedFailedConnection) {
                if(isAdded) {
                    DisplayHelper.showAlertMessage(requireActivity(), getString(R.string.failedconnectmodem, AmaApplication.instance.installationState!!.terminalIp!!.authority), DisplayHelper.Severity.ERROR )
                }
                // Set after both the dialog and the alert, which check the same flag, so both fire
                // on the same first timeout.
                showedFailedConnection = true
            }
            signalBar!!.animateSignalBar(0.0)
        }

        true
    }

    /**
     * A null label is ignored. A null value sets the label to GONE, and a later non-null value
     * makes it visible again.
     */
    private fun showLabelIfAvailable(label: LabelInputField?, value: String?) {
        if (label != null) {
            if (value != null) {
                label.visibility = View.VISIBLE
                label.setCurrentValue(value)
            } else {
                label.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the shared targetSignalLevel to -1.0 and switches the headers from the threshold
     * section to the terminal configuration section.
     */
    private fun onCreateServiceStatus(rootView: View) {
        AmaApplication.instance.installationState!!.targetSignalLevel = -1.0
        val title: TextView = rootView.findViewById<TextView>(R.id.toptext)
        title.text = resources.getText(R.string.servicestatustext)
        rootView.findViewById<View>(R.id.signalthreshold_header).visibility = View.GONE
        rootView.findViewById<View>(R.id.terminalconfiguration_header).visibility = View.VISIBLE

    }

    /**
     * The label widgets must already be bound, or the !! calls throw, so onCreateView calls this
     * only after the findViewById assignments. The handler keeps updating max_signal_lbl while it
     * is hidden.
     */
    private fun onCreateServiceStatusSetVisbility(rootView: View) {
        rootView.findViewById<View>(R.id.target_signal_level_lbl).visibility = View.GONE
        rootView.findViewById<View>(R.id.acceptable_signal_level_lbl).visibility = View.GONE
        rootView.findViewById<LabelInputField>(R.id.max_signal_lbl).visibility = View.GONE
        terminalversion!!.setCurrentValue(resources.getString(R.string.loading))
        adapterType!!.setCurrentValue(resources.getString(R.string.loading))
        terminalserial!!.setCurrentValue(resources.getString(R.string.loading))
        commissioned!!.setCurrentValue(resources.getString(R.string.loading))
        rxcode!!.setCurrentValue(resources.getString(R.string.loading))
        txcode!!.setCurrentValue(resources.getString(R.string.loading))
        vsatlongitude!!.setCurrentValue(resources.getString(R.string.loading))
        vsatlatitude!!.setCurrentValue(resources.getString(R.string.loading))
        satlongitude!!.setCurrentValue(resources.getString(R.string.loading))
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.servicevisit_signal, container, false)

        // This sets the toptext title, which is hidden again further down.
        onCreateServiceStatus(rootView)

        rootView.findViewById<SignalLevelGraphView>(R.id.signal_level_graph).visibility = View.GONE

        modemconnection = rootView.findViewById(R.id.labelmodemconnection)
        signalquality = rootView.findViewById(R.id.signal_quality_lbl)

        terminalversion = rootView.findViewById(R.id.terminalversion)
        adapterType = rootView.findViewById(R.id.modemtype)
        terminalserial = rootView.findViewById(R.id.terminalserial)
        commissioned = rootView.findViewById(R.id.commissioned)
        rxcode = rootView.findViewById(R.id.rxcode)
        txcode = rootView.findViewById(R.id.txcode)
        vsatlongitude = rootView.findViewById(R.id.vsatlongitude)
        vsatlatitude = rootView.findViewById(R.id.vsatlatitude)
        satlongitude = rootView.findViewById(R.id.satlongitude)

        onCreateServiceStatusSetVisbility(rootView)

        signalBar = rootView.findViewById(R.id.signal_level_bar)
        // The bar and the quality label get the same two thresholds, so both colour a given level
        // alike.
        signalBar!!.threshold1 = 10.200000000000001
        signalBar!!.threshold2 = AppConstants.SIGNAL_QUALITY_GOOD_DEFAULT
        signalquality.threshold1 = 10.200000000000001
        signalquality.threshold2 = AppConstants.SIGNAL_QUALITY_GOOD_DEFAULT
        // We do not display this
        rootView.findViewById<View>(R.id.toptext).visibility = View.GONE
        // Shown as disconnected until the first successful poll.
        modemconnection!!.updateTextForValue(false)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The fetcher is recreated on every resume and must be set before the fetch thread starts,
        // because the thread dereferences it.
        terminalInfoFetcher =
                TerminalInfoFetcherFactory.create(
                        AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor,
                        AmaApplication.instance.DEMONSTRATION_MODE
                )
        // Starts a fresh thread on every resume, and the identity check retires any thread left
        // over from an earlier resume.
        startSignalLevelFetch()
    }

    override fun onPause() {
        super.onPause()
        // This only clears the flag. The thread may finish a fetch or sleep in progress and post
        // one more message, which the handler drops if the view is already gone.
        stopSignalLevelFetch()
    }

    /**
     * The loop runs until signalLevelFetchRunning is cleared or a newer fetch thread replaces it.
     * Clearing it does not interrupt a sleep or a request in flight, so the thread ends only at the
     * next loop check.
     */
    private fun startSignalLevelFetch() {
        // Set before the thread exists, because the loop condition reads it on its first pass.
        signalLevelFetchRunning = true
        val thread = Thread {
            try {
                while (signalLevelFetchRunning && signalLevelFetchThread === Thread.currentThread()) {
                    // An InterruptedException from this sleep reaches the outer catch and ends the
                    // loop.
                    if (pauseSignalProbing) {
                        Thread.sleep(1000)
                        continue
                    }

                    try {
                        // Requests every scope and blocks on the network, which is why this runs
                        // off the main thread.
                        terminalInfo = terminalInfoFetcher!!.fetchInfo(*TerminalInfoFetcher.Scope.values())
                        // A missing esno is stored as -1.0, which is the value the bar then
                        // receives.
                        AmaApplication.instance.installationState!!.currentSignalLevel = terminalInfo!!.esno ?: -1.0

                        val intervalMs = AppConstants.signalFetchInterval
                        // latestSQFUpdateTime lives in the application object, so the interval
                        // counts from the last update made anywhere. For example, with a 2000 ms
                        // interval and a last update 1500 ms ago, the thread sleeps 500 ms, and
                        // after 2500 ms it does not sleep.
                        val tspan = System.currentTimeMillis() - AmaApplication.instance.latestSQFUpdateTime
                        // wait out the rest of the fetch interval since the last update
                        if (tspan < intervalMs) {
                            try {
                                Thread.sleep(intervalMs - tspan)
                            } catch (ie: InterruptedException) {
                                // An interrupt here is only logged, and the result is still
                                // posted.
                                L.expected(ie)
                            }
                        }
                        // Stamped after the pacing sleep, so the next pass measures from when this
                        // result was posted.
                        AmaApplication.instance.latestSQFUpdateTime = System.currentTimeMillis()

                        val msg = Message()
                        msg.arg1 = SIGNAL_UPDATE_OK
                        updateSignalLevelHandler.sendMessage(msg)
                    } catch (e: HttpClientException) {
                        // An HTTP client failure posts a timeout and then waits one full interval
                        // before retrying.
                        val msg = Message()
                        msg.arg1 = SIGNAL_UPDATE_TIMEOUT
                        updateSignalLevelHandler.sendMessage(msg)
                        try {
                            Thread.sleep(AppConstants.signalFetchInterval)
                        } catch (ie: InterruptedException) {
                            L.expected(ie)
                        }
                    }
                }
            } catch (e: InterruptedException) {
                L.expected(e)
            }
        }
        // Assigned before start, so the new thread's identity check passes on its first pass.
        signalLevelFetchThread = thread
        thread.start()
    }

    private fun stopSignalLevelFetch() {
        signalLevelFetchRunning = false
    }
}
