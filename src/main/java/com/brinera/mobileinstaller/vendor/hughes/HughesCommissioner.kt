/*
 * Drives a Hughes satellite terminal through commissioning and reports progress to a
 * CommissioningViewModel as it goes. commission runs four steps in a fixed order: enable transmit
 * mode, check signal levels, range the terminal, then auto-commission. The auto-commission step
 * runs the terminal's SBC process and registers with Web ACS through a chain of HTTP form
 * requests. It then reboots the terminal, pings it until it answers, and polls the software
 * download status until it finishes. Each step talks to the terminal through one shared HughesApi,
 * and any exception stops the remaining steps.
 */
package com.brinera.mobileinstaller.vendor.hughes

import android.util.Log
import com.brinera.exception.CommandException
import com.brinera.exception.SBCException
import com.brinera.grid.GridFileReader
import com.brinera.grid.SignalLevel
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.hughes.command.ConnectWebAcsCommand
import com.brinera.mobileinstaller.vendor.hughes.command.GetSignalStrengthCommand
import com.brinera.mobileinstaller.vendor.hughes.command.GetVsatStatusCommand
import com.brinera.mobileinstaller.vendor.hughes.command.MonitorSBCStatusCommand
import com.brinera.mobileinstaller.vendor.hughes.command.ResetVsatCommand
import com.brinera.mobileinstaller.vendor.hughes.command.SetForceRangingCommand
import com.brinera.mobileinstaller.vendor.hughes.command.StartSBCCommand
import com.brinera.mobileinstaller.vendor.hughes.command.mobile.StopPointingAntennaCommand
import java.net.InetAddress
import kotlinx.coroutines.delay

/**
 * Keeps a progress cursor, lastPosition, that moves inside percentage bands. Which band applies is
 * chosen from the current step and from where the cursor already stands.
 */
class HughesCommissioner {

    companion object {

        /**
         * Step size in percent that getNextPercentage adds on each call within a band.
         */
        private const val STEP_TIMING_2 = 2

        // Progress percentages reported at each commissioning step.
        private const val TIMING_0_START = 1
        /**
         * Each TIMING value marks the start of a band, and the next TIMING value marks where that
         * band ends.
         */
        private const val TIMING_1_RANGE = 2
        private const val TIMING_2_CHECK_SBC = 6
        private const val TIMING_3_VSAT_AUTH_REQ = 15
        private const val TIMING_4_SBC_CODE_CHECK = 22
        private const val TIMING_5_TERMINAL_REBOOT_SHORTLY = 30
        private const val TIMING_6_CHECK_SBC = 32
        private const val TIMING_7_REBOOTING_TERMINAL = 36
        private const val TIMING_8_PING_REQUEST = 39
        private const val TIMING_9_REBOOTED_WAIT_FIRST_HEARTBEAT = 45
        private const val TIMING_10_WAIT_FIRST_HEARTBEAT = 55
        private const val TIMING_11_RECEIVED_FIRST_HEARTBEAT = 59
        private const val TIMING_12_FILE_LIST_CHANGED_DOWNLOADING = 62
        private const val TIMING_13_FILE_DOWNLOAD_PROGRESS = 65
        private const val TIMING_14_STORED_RECEIVED_FILE_DISK = 74
        private const val TIMING_15_FILE_DOWNLOAD_COMPLETED = 86
        private const val TIMING_16_WAIT_FIRST_HEARTBEAT_X2 = 90
        private const val TIMING_17_RECEIVED_FIRST_HEARTBEAT = 97

        private const val WEBACS_ADDRESS   = "192.168.12.181/webauto/scripts/ent_subdir"
        /**
         * Passed to StartSBCCommand together with the Web ACS path.
         */
        private const val WEBACS_ENCRYPTION_MODE = "0"

        /**
         * Bounds the SBC rounds. The counter in autoCommissionTerminal takes the values 1 to 5.
         */
        private const val MAX_SBC_TRIES = 5
    }

    /**
     * Last percentage reported. getNextPercentage advances it and the state 7 handler sets it, and
     * autoCommissionTerminal and sdlStatusToPercentage read it to choose a band. It lives on the
     * instance, so it carries over between calls on the same object.
     */
    private var lastPosition: Int = 0

    /**
     * One client used for both command objects and raw URL requests; the URL form returns a map
     * that is read with getProperty.
     */
    private val api = HughesApi()

    /**
     * Each step throws on failure, so a later step only runs once every earlier one has passed.
     */
    suspend fun commission(commissioningViewModel: CommissioningViewModel) {
        enableTxMode()
        checkSignalLevels(commissioningViewModel)
        rangingTerminal(commissioningViewModel)
        autoCommissionTerminal(commissioningViewModel)
    }

    private suspend fun rangingTerminal(commissioningViewModel: CommissioningViewModel) {
        commissioningViewModel.updateProgress(
                AmaApplication.instance.getString(R.string.rangemodemloading),
                TIMING_1_RANGE)
        // Ranging is forced first. The loop below then polls until the terminal reports it has
        // finished.
        api.execute(SetForceRangingCommand())

        var rangingComplete = false
        // Up to 20 polls 10 s apart, about 200 s in all. After success the remaining iterations
        // skip their body, so no further waiting happens.
        for (i in 1..20) {
            if (!rangingComplete) {
                commissioningViewModel.updateProgress("ranging the terminal" + "\nAttempt " + i + " out of " + 20)
                delay(10000)
                val getVsatStatusCommand = GetVsatStatusCommand()
                api.execute(getVsatStatusCommand)
                // Ranging counts as complete only when Tx and Rx are both OK and rangingStatus
                // reads "2" in the same response.
                if (getVsatStatusCommand.txCode == AppConstants.TXCODE_OK && getVsatStatusCommand.rxCode == AppConstants.RXCODE_OK &&
                        getVsatStatusCommand.rangingStatus == "2") {
                    rangingComplete = true
                }
            }
        }
        // A fresh status read, so the failure message shows the latest ituState.
        val getVsatStatusCommand = GetVsatStatusCommand()
        api.execute(getVsatStatusCommand)
        if (!rangingComplete) {
            throw CommandException("Unable to Range the VSAT and the TxState is [" + getVsatStatusCommand.ituState + "] , please retry again  and if this problem still persist contact the Help desk")
        }

        val vsatStatusCommandTxRx = GetVsatStatusCommand()
        api.execute(vsatStatusCommandTxRx)
        api.execute(vsatStatusCommandTxRx)
        // Tx is checked before Rx. When both are bad, only the Tx message is raised.
        if (vsatStatusCommandTxRx.txCode != AppConstants.TXCODE_OK || vsatStatusCommandTxRx.rxCode != AppConstants.RXCODE_OK) {
            if (vsatStatusCommandTxRx.txCode != AppConstants.TXCODE_OK) {
                throw TaskException("Check the Tx as it is says" + vsatStatusCommandTxRx.ituState + ", do the force ranging inorder to continue..")
            } else {
                throw TaskException("Check the Rx as it is says" + vsatStatusCommandTxRx.iruState!!)
            }
        }
    }

    /**
     * Example with band 6 to 15: the valid range is 6 until 13. From 0 the cursor jumps to 6, then
     * moves to 8, 10, 12 and 14. At 14 it is outside the range, so it falls back to 6. A cursor
     * outside the band always snaps to the band's start.
     */
    private fun getNextPercentage(startValue: Int, targetValue: Int): Int {
        if (lastPosition in startValue until (targetValue - STEP_TIMING_2)) {
            lastPosition += STEP_TIMING_2
        } else {
            lastPosition = startValue
        }
        return lastPosition
    }

    /**
     * Each round starts the SBC, monitors it through states 1 to 9, waits for state 0, reboots the
     * terminal and waits for downloads to complete. A successful round breaks out of the loop.
     */
    private suspend fun autoCommissionTerminal(commissioningViewModel: CommissioningViewModel) {
        commissioningViewModel.updateProgress("Autocommission is going to start in a moment..", TIMING_0_START)

        var roundsOfSbcStartCommissioning = 0
        // The post-increment compares the old value, so the rounds run as 1 to 5.
        while (roundsOfSbcStartCommissioning++ < MAX_SBC_TRIES) {
            commissioningViewModel.updateProgress("Trying SBC attempt  $roundsOfSbcStartCommissioning")
            try {
                val startSBCCommand = StartSBCCommand(WEBACS_ADDRESS, WEBACS_ENCRYPTION_MODE)
                api.execute(startSBCCommand)

                // monitor SBC while it reports an in-progress state (1-9)
                var sbcCurrentState: String?
                var webAcsRequested = false
                // The loop ends once the state is 0 or above 9. A state that is not numeric makes
                // Integer.valueOf throw, which ends the round.
                do {
                    val statusCommand = MonitorSBCStatusCommand()
                    api.execute(statusCommand)
                    // Once the cursor has reached the authentication mark, progress moves in the
                    // 22 to 30 band; before that it moves in the 6 to 15 band.
                    if (lastPosition >= TIMING_3_VSAT_AUTH_REQ)
                        commissioningViewModel.updateProgress(MonitorSBCStatusCommand.formatSBCState(statusCommand.sbcCurrentState!!),
                                getNextPercentage(TIMING_4_SBC_CODE_CHECK, TIMING_5_TERMINAL_REBOOT_SHORTLY))
                    else
                        commissioningViewModel.updateProgress(MonitorSBCStatusCommand.formatSBCState(statusCommand.sbcCurrentState!!),
                                getNextPercentage(TIMING_2_CHECK_SBC, TIMING_3_VSAT_AUTH_REQ))
                    sbcCurrentState = statusCommand.sbcCurrentState
                    delay(5000)
                    // A non-zero error code aborts with an SBCException. The catch at the bottom
                    // decides whether to retry the round.
                    if (statusCommand.sbcErrorCode != "0")
                        throw SBCException(MonitorSBCStatusCommand.formatSBCErrorCode(statusCommand.sbcErrorCode!!))
                    delay(5000)

                    // State 7 triggers the Web ACS registration. It runs once per round, on the
                    // first poll that reads 7.
                    if (sbcCurrentState == "7" && !webAcsRequested) {
                        // Setting the cursor to 15 switches later monitoring polls to the 22 to 30
                        // band.
                        webAcsRequested = true
                        commissioningViewModel.updateProgress("VSAT is authenticated! requesting to connect to Web ACS", TIMING_3_VSAT_AUTH_REQ)
                        lastPosition = TIMING_3_VSAT_AUTH_REQ

                        val connectWebAcsCommand = ConnectWebAcsCommand()
                        api.execute(connectWebAcsCommand)

                        // A missing httpMode gives false, so https is used.
                        val useHttp = connectWebAcsCommand.httpMode?.equals("0") ?: false
                        // If httpMode = 0, using http else, using https
                        val protocol = if (useHttp) "http" else "https"

                        val getUrl = protocol + "://" + connectWebAcsCommand.webAcsAddress + "/index.cfm?" +
                                "serialnumber=" + connectWebAcsCommand.serialnumber + "&stringtosign=" + connectWebAcsCommand.stringtosign +
                                "&signedstring=" + connectWebAcsCommand.signedstring + "&MsgVersion=" + connectWebAcsCommand.msgVersion +
                                "&SBCIPAddress=" + connectWebAcsCommand.sbcipAddress + "&ostype=" + connectWebAcsCommand.ostype +
                                "&osversion=" + connectWebAcsCommand.osversion + "&areacode=" + connectWebAcsCommand.areacode +
                                "&ituinstalled=" + connectWebAcsCommand.ituinstalled + "&localid=" + connectWebAcsCommand.localid +
                                "&installinfo=" + connectWebAcsCommand.installinfo + "&adapterType=" + connectWebAcsCommand.adaptertype +
                                "&version=" + connectWebAcsCommand.version + "&SatLongDegree=" + connectWebAcsCommand.satlongDegree +
                                "&SatLongEW=" + connectWebAcsCommand.satLongEW + "&nogui=1"
                        // First request in the Web ACS chain. It sends the terminal's identity and
                        // signature fields, and its reply names the next form and carries the
                        // session values CFID, CFTOKEN and LocalID.
                        val paramMap = api.execute(getUrl)

                        if (paramMap.getProperty("ResultCode") != "0") {
                            throw TaskException(paramMap.getProperty("ResultString"))
                        }

                        // These session values are overwritten by each later form reply and then
                        // sent to the terminal.
                        val formName: String = paramMap.getProperty("FormName")
                        var cfId: String = paramMap.getProperty("CFID")
                        var cfToken: String = paramMap.getProperty("CFTOKEN")
                        var localId: String = paramMap.getProperty("LocalID")

                        val formProtocol = if (connectWebAcsCommand.httpMode == "0") "http" else "https"
                        // Drops the last path segment, so "host/a/b" becomes "host/a", and the
                        // form name is appended to that.
                        val webAcsAddress = connectWebAcsCommand.webAcsAddress!!.substring(0,
                                connectWebAcsCommand.webAcsAddress!!.lastIndexOf("/"))
                        // Hyphens in the site identifier become underscores, so "AB-12" is sent as
                        // "AB_12"; an identifier without hyphens is sent as is.
                        var key = AmaApplication.instance.installationState!!.job.sit.identifier

                        if (key.contains("-")) {
                            key = key.replace("-", "_")
                        }

                        val formUrl = formProtocol + "://" + webAcsAddress + "/" + formName + "?CFID=" + cfId +
                                "&CFTOKEN=" + cfToken + "&LocaleID=" + localId + "&SiteID=" + key + "&nogui=1"
                        val formParamMap = api.execute(formUrl)

                        // On success the session values come from this reply. For the customer
                        // info form, they come from one further form instead.
                        if (formParamMap.getProperty("ResultCode") == "0") {
                            if (formName != "customer_info_form_nogui.cfm") {
                                cfId = formParamMap.getProperty("CFID")
                                cfToken = formParamMap.getProperty("CFTOKEN")
                                localId = formParamMap.getProperty("LocalID")
                            } else {
                                // the customer info form leads on to a further form
                                val nextFormName: String = formParamMap.getProperty("FormName")
                                val nextCfId: String = formParamMap.getProperty("CFID")
                                val nextCfToken: String = formParamMap.getProperty("CFTOKEN")
                                val nextLocalId: String = formParamMap.getProperty("LocalID")
                                val nextProtocol = if (connectWebAcsCommand.httpMode == "0") "http" else "https"
                                val nextWebAcsAddress = connectWebAcsCommand.webAcsAddress!!.substring(0,
                                        connectWebAcsCommand.webAcsAddress!!.lastIndexOf("/"))
                                val nextFormUrl = nextProtocol + "://" + nextWebAcsAddress + "/" + nextFormName +
                                        "?CFID=" + nextCfId + "&CFTOKEN=" + nextCfToken + "&LocaleID=" + nextLocalId +
                                        "&SiteID=" + key + "&nogui=1"
                                // Same URL shape as the first form, built from the customer info
                                // reply's FormName and session values.
                                val nextParamMap = api.execute(nextFormUrl)

                                if (nextParamMap.getProperty("ResultCode") != "0") {
                                    throw TaskException(nextParamMap.getProperty("ResultString"))
                                }

                                cfId = nextParamMap.getProperty("CFID")
                                cfToken = nextParamMap.getProperty("CFTOKEN")
                                localId = nextParamMap.getProperty("LocalID")
                            }
                        } else {
                            // On failure, ResultString takes priority over ErrorString. If neither
                            // is present, no exception is thrown, and the session values from the
                            // first reply are used below.
                            if (formParamMap.getProperty("ResultString") != null) {
                                throw TaskException(formParamMap.getProperty("ResultString"))
                            }
                            if (formParamMap.getProperty("ErrorString") != null) {
                                throw TaskException(formParamMap.getProperty("ErrorString") as String)
                            }
                        }

                        // Hands the final session values to the terminal itself, addressed by its
                        // IP rather than the Web ACS host.
                        val getParamUrl = AmaApplication.instance.installationState!!.terminalIp!!.toString() + "/cgi/paramrspdownload.bin" +
                                "?CFID=" + cfId + "&CFTOKEN=" + cfToken + "&LocaleID=" + localId
                        val stringStringMap = api.execute(getParamUrl)

                        if (stringStringMap.getProperty("ResultCode") != "0") {
                            throw TaskException(stringStringMap.getProperty("ResultString"))
                        }
                    }
                } while (Integer.valueOf(sbcCurrentState!!) in 1..9)

                // Reached once the state is 0 or above 9.
                commissioningViewModel.updateProgress("Terminal will reboot shortly", TIMING_5_TERMINAL_REBOOT_SHORTLY)

                // wait for the SBC to reach state 0 before rebooting
                while (sbcCurrentState != "0") {
                    // Polls every 10 s with no upper bound until the SBC reports "0".
                    delay(10000)
                    commissioningViewModel.updateProgress("Checking SBC status", TIMING_6_CHECK_SBC)
                    val statusCommand = MonitorSBCStatusCommand()
                    api.execute(statusCommand)
                    sbcCurrentState = statusCommand.sbcCurrentState
                }

                if (sbcCurrentState == "0") {
                    try {
                        commissioningViewModel.updateProgress("Rebooting the terminal", TIMING_7_REBOOTING_TERMINAL)

                        // Any failure in the reset or ping phase is logged by the outer catch, and
                        // the method moves on to waiting for the heartbeat.
                        api.execute(ResetVsatCommand())
                        delay(5000)

                        var isPingComplete = false
                        // Retries until the host answers. isReachable waits up to 10 s per try,
                        // and after a lookup or ping exception the next try waits 10 s.
                        while (!isPingComplete) {
                            // A null terminal IP, a failed lookup or a ping exception are all
                            // caught here, logged, and retried after 10 s.
                            try {
                                val terminalIp = AmaApplication.instance.installationState!!.terminalIp!!
                                val cHost = InetAddress.getByName(terminalIp.host)
                                commissioningViewModel.updateProgress("Sending Ping Request to " + terminalIp,
                                        getNextPercentage(TIMING_8_PING_REQUEST, TIMING_9_REBOOTED_WAIT_FIRST_HEARTBEAT))
                                // A false result restarts the loop at once. The 10 s timeout
                                // inside isReachable is the only wait between these tries.
                                isPingComplete = cHost.isReachable(10000)
                            } catch (e: Exception) {
                                L.e(e)
                                delay(10000)
                            }
                        }
                    } catch (e: Exception) {
                        // A reset command failure lands here. Commissioning goes on without
                        // stopping.
                        L.e(e)
                    }
                    commissioningViewModel.updateProgress("Terminal rebooted successfully, waiting for first heart beat.", TIMING_9_REBOOTED_WAIT_FIRST_HEARTBEAT)

                    // poll the software download status until all files are up to date and Rx/Tx are locked
                    var isDownloadComplete = false
                    // Polls every 10 s until the status text says all files are up to date and Rx
                    // and Tx are both OK.
                    while (!isDownloadComplete) {
                        delay(10000)
                        try {
                            val txStatusCommand = GetVsatStatusCommand()
                            api.execute(txStatusCommand)
                            val softwareDownloadStatus = txStatusCommand.sdlStatus ?: ""
                            commissioningViewModel.updateProgress(softwareDownloadStatus,
                                    sdlStatusToPercentage(txStatusCommand.sdlStatus ?: ""))
                            // The text check and the Rx and Tx codes must all hold in the same
                            // response.
                            if (txStatusCommand.sdlStatus!!.contains("All files are up-to-date") &&
                                    txStatusCommand.rxCode == AppConstants.RXCODE_OK && txStatusCommand.txCode == AppConstants.TXCODE_OK) {
                                isDownloadComplete = true
                            }
                        } catch (e: HttpClientException) {
                            // HTTP client errors while the terminal restarts are treated as
                            // expected, and the poll repeats. Other exceptions end commissioning.
                            L.expected(e)
                        }
                    }
                }
                // Leaves the retry loop after the first complete round.
                break
            }
            catch (e: SBCException) {
                // Only an SBC timeout with exact text, in rounds 1 to 4, starts a new round. Any
                // other SBC error, or a timeout in round 5, is rethrown as a TaskException.
                if (e.message == "SBC timeout occurred during satellite connection establishment" &&
                    roundsOfSbcStartCommissioning < MAX_SBC_TRIES)
                    continue
                else
                    throw TaskException(e.message, e)
            }
        }
    }

    /**
     * Sends a stop-pointing command for the site's carrier before any signal checks.
     */
    private fun enableTxMode() {
        val sit = AmaApplication.instance.installationState!!.job.sit
        val carrier = sit.carrier

        val stopPointingCommand = StopPointingAntennaCommand(carrier)
        api.execute(stopPointingCommand)
    }

    /**
     * Two gates must pass: the receiver lock mode must be "1", and the measured Es/No must be
     * acceptable against the grid value unless a PIN bypass is set.
     */
    private fun checkSignalLevels(commissioningViewModel: CommissioningViewModel) {
        commissioningViewModel.updateProgress("checking signal levels")
        val lockModeCommand = GetSignalStrengthCommand()
        api.execute(lockModeCommand)

        commissioningViewModel.updateProgress("Checking whether Rx is locked..")
        if (lockModeCommand.currentLockMode != "1") {
            throw CommandException(" [Lock Mode: " + lockModeCommand.formatCurrentLockMode(
                    lockModeCommand.currentLockMode!!) + "] Receiver is not locked, Dish is not aligned properly, realign and try again.")
        }

        commissioningViewModel.updateProgress("Checking the signal strength..")
        val txRxStatusCommand = GetVsatStatusCommand()
        api.execute(txRxStatusCommand)
        val dish = AmaApplication.instance.installationState!!.dish!!

        // The SQF reading is converted and divided by ten. For example, a converted value of 85
        // becomes an Es/No of 8.5.
        val currentEsNo = txRxStatusCommand.formatSQFtoEsNo(txRxStatusCommand.sqf.toString()).toDouble() / 10
        // The expected value is looked up from the carrier, the dish size and the installation
        // coordinates. A null lookup result throws here.
        val esNoReading = GridFileReader.getExpectedEsNo(AmaApplication.instance.installationState!!.job.sit.carrier,
                dish.size, AmaApplication.instance.installationState!!.coordinates!!)!!

        val expectedEsNo = esNoReading.expectedEsNo
        // With sanityCheckBypassedViaPIN set, the comparison is skipped entirely.
        if (!AmaApplication.instance.installationState!!.sanityCheckBypassedViaPIN && !SignalLevel.isAcceptable(currentEsNo, expectedEsNo))
            throw TaskException("Current Es/No (" + currentEsNo + ") is less than expected (" +
                    expectedEsNo + "), Please realign the dish and try again.")
    }

    /**
     * Maps the terminal's download status text to a percentage by substring match, checking the
     * messages in the order written. Unknown text returns -1.
     */
    private fun sdlStatusToPercentage(softwareDownloadStatus: String): Int {
        // Heartbeat messages appear twice during a download. A cursor already past 74 means this
        // is the second time, so progress is placed in the 90 to 97 band.
        return if (softwareDownloadStatus.contains("Waiting for first heartbeat")) {
            if (lastPosition < TIMING_14_STORED_RECEIVED_FILE_DISK)
                getNextPercentage(TIMING_10_WAIT_FIRST_HEARTBEAT, TIMING_11_RECEIVED_FIRST_HEARTBEAT)
            else {
                Log.d("progress", "second first heartbeat reached!")
                getNextPercentage(TIMING_16_WAIT_FIRST_HEARTBEAT_X2, TIMING_17_RECEIVED_FIRST_HEARTBEAT)
            }
        } else if (softwareDownloadStatus.contains("Received first heartbeat")) {
            if (lastPosition < TIMING_16_WAIT_FIRST_HEARTBEAT_X2)
                getNextPercentage(TIMING_11_RECEIVED_FIRST_HEARTBEAT, TIMING_12_FILE_LIST_CHANGED_DOWNLOADING)
            else {
                Log.d("progress", "second received first heartbeat reached!")
                TIMING_17_RECEIVED_FIRST_HEARTBEAT
            }
        } else if (softwareDownloadStatus.contains("File list changed")) {
            getNextPercentage(TIMING_12_FILE_LIST_CHANGED_DOWNLOADING, TIMING_13_FILE_DOWNLOAD_PROGRESS)
        } else if (softwareDownloadStatus.contains("File download in progress")) {
            getNextPercentage(TIMING_13_FILE_DOWNLOAD_PROGRESS, TIMING_14_STORED_RECEIVED_FILE_DISK)
        } else if (softwareDownloadStatus.contains("Storing received files to disk")) {
            getNextPercentage(TIMING_14_STORED_RECEIVED_FILE_DISK, TIMING_15_FILE_DOWNLOAD_COMPLETED)
        } else if (softwareDownloadStatus.contains("File download completed")) {
            getNextPercentage(TIMING_15_FILE_DOWNLOAD_COMPLETED, TIMING_16_WAIT_FIRST_HEARTBEAT_X2)
        } else {
            // Unmatched status text is only logged, and -1 is returned as the percentage.
            Log.d("progress", "unknown sdlStatus: $softwareDownloadStatus")
            -1
        }
    }
}
