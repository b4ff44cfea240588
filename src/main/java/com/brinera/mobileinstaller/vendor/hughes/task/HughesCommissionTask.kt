/*
 * Commissions a satellite terminal as a background task that reports progress as percentages and
 * ends in success or an exception. executeMethod first takes the antenna out of pointing mode and
 * checks receiver lock and Es/No. It then ranges the modem and drives the SBC sequence: start SBC,
 * poll its state, and run a chain of server requests when the state is "7". That chain passes
 * CFID, CFTOKEN and LocalID from each response into the next URL. The task then waits for the
 * reset, a ping reply and a software download heartbeat. Progress values come from the TIMING
 * constants, which getNextPercentage steps through using the inherited lastPosition.
 */
package com.brinera.mobileinstaller.vendor.hughes.task

import android.content.Context
import android.util.Log

import com.brinera.exception.CommandException
import com.brinera.exception.SBCException
import com.brinera.grid.GridFileReader
import com.brinera.grid.SignalLevel
import com.brinera.http.exception.HttpClientException
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.BooleanBaseTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.hughes.command.ConnectWebAcsCommand
import com.brinera.mobileinstaller.vendor.hughes.command.GetSignalStrengthCommand
import com.brinera.mobileinstaller.vendor.hughes.command.GetVsatStatusCommand
import com.brinera.mobileinstaller.vendor.hughes.command.MonitorSBCStatusCommand
import com.brinera.mobileinstaller.vendor.hughes.command.ResetVsatCommand
import com.brinera.mobileinstaller.vendor.hughes.command.StartSBCCommand
import com.brinera.mobileinstaller.vendor.hughes.command.mobile.StopPointingAntennaCommand

import java.net.InetAddress
import java.net.URISyntaxException
import java.util.Properties

/**
 * Every device command and every URL goes through impl, which runs synchronously on the task
 * thread; callback may be null.
 */
class HughesCommissionTask(
    context: Context,
    private var impl: HughesImplementation,
    loadingmsg: String,
    callback: BaseTask.BaseTaskExecutionCallback<Boolean>?
) :
    BooleanBaseTask<Void?>(context, loadingmsg, callback) {

    /**
     * Set when executeMethod starts; it is read only to log elapsed milliseconds for an
     * unrecognised download status.
     */
    private var startTime: Long = 0

    init {
        // Set to false because every stage of this task reports a numeric percentage rather than a
        // spinner.
        indeterminate = false
        title = loadingmsg
    }

    /**
     * Maps a software download status to a progress percentage, or -1 for an unknown status.
     *
     * @param softwareDownloadStatus software download status
     */
    private fun sdlStatusToPercentage(softwareDownloadStatus: String): Int {
        // The status text is matched by substring, in this order, so the first phrase found wins.
        // Each known phrase maps to a band between two TIMING constants. Unknown text returns -1.
        val percentage: Int
        if (softwareDownloadStatus.contains("Waiting for first heartbeat")) {
            // The heartbeat phrase appears twice in a run, so lastPosition picks the band. Below
            // 74 the band is 55..59: lastPosition 45 gives 55, 55 gives 57, and 57 gives 55
            // because 59 is not below 59. From 74 onward the band is 90..97.
            percentage = if (lastPosition < TIMING_14_STORED_RECEIVED_FILE_DISK) {
                getNextPercentage(
                    TIMING_10_WAIT_FIRST_HEARTBEAT,
                    TIMING_11_RECEIVED_FIRST_HEARTBEAT
                )
            } else {
                Log.d("progress", "second first heartbeat reached!")
                getNextPercentage(
                    TIMING_16_WAIT_FIRST_HEARTBEAT_X2,
                    TIMING_17_RECEIVED_FIRST_HEARTBEAT
                )
            }
        } else if (softwareDownloadStatus.contains("Received first heartbeat")) {
            // Before the second heartbeat phase (lastPosition < 90), the band is 59..62. After it,
            // the value is fixed at 97 and does not step.
            percentage = if (lastPosition < TIMING_16_WAIT_FIRST_HEARTBEAT_X2) {
                getNextPercentage(
                    TIMING_11_RECEIVED_FIRST_HEARTBEAT,
                    TIMING_12_FILE_LIST_CHANGED_DOWNLOADING
                )
            } else {
                Log.d("progress", "second received first heartbeat reached!")
                TIMING_17_RECEIVED_FIRST_HEARTBEAT
            }
        } else if (softwareDownloadStatus.contains("File list changed")) {
            percentage = getNextPercentage(
                TIMING_12_FILE_LIST_CHANGED_DOWNLOADING,
                TIMING_13_FILE_DOWNLOAD_PROGRESS
            )
        } else if (softwareDownloadStatus.contains("File download in progress")) {
            percentage = getNextPercentage(
                TIMING_13_FILE_DOWNLOAD_PROGRESS,
                TIMING_14_STORED_RECEIVED_FILE_DISK
            )
        } else if (softwareDownloadStatus.contains("Storing received files to disk")) {
            percentage = getNextPercentage(
                TIMING_14_STORED_RECEIVED_FILE_DISK,
                TIMING_15_FILE_DOWNLOAD_COMPLETED
            )
        } else if (softwareDownloadStatus.contains("File download completed")) {
            percentage = getNextPercentage(
                TIMING_15_FILE_DOWNLOAD_COMPLETED,
                TIMING_16_WAIT_FIRST_HEARTBEAT_X2
            )
        } else {
            Log.d(
                "progress",
                "unknown sdlStatus: " + softwareDownloadStatus + " at time: " + (System.currentTimeMillis() - startTime) + "ms"
            )
            // This covers unrecognised text, including the empty string that the heartbeat loop
            // passes when sdlStatus is null.
            percentage = -1
        }
        return percentage
    }

    override fun afterExecute(
        result: Boolean?,
        callback: BaseTask.BaseTaskExecutionCallback<Boolean>?
    ) {
        // A null callback means the result is dropped. A null or false result is reported through
        // onError, using the inherited failMessage.
        if (null != callback) {
            if (true == result) {
                callback.onSuccess(true)
            } else {
                callback.onError(Exception(failMessage))
            }
        }
    }

    @Throws(
        CommandException::class,
        MalformedResponseHttpClientException::class,
        TaskException::class,
        InterruptedException::class,
        URISyntaxException::class
    )
    /**
     * Returns true whenever no exception escapes, so every failure in the steps below reaches
     * afterExecute as an exception rather than a false result. FAKE_SIGNAL_FETCH is checked first
     * and overrides BYPASS_COMMISSIONING. With that flag set, two fixed progress messages are
     * shown about 10 s apart. With BYPASS_COMMISSIONING set, the method returns true without
     * touching the terminal.
     */
    override fun executeMethod(): Boolean? {
        startTime = System.currentTimeMillis()

        val instance = AmaApplication.getInstance()
        if (instance.FAKE_SIGNAL_FETCH) {
            setStatusMessage(
                "VSAT is authenticated! requesting to connect to Web ACS",
                TIMING_4_SBC_CODE_CHECK
            )
            Thread.sleep(5000)
            setStatusMessage("File download in progress", TIMING_13_FILE_DOWNLOAD_PROGRESS)
            Thread.sleep(5000)
        } else if (!instance.BYPASS_COMMISSIONING) {
            // The order matters. If there is no lock or the Es/No is low, checkSignalLevels throws
            // before ranging or SBC work starts.
            enableTxMode()

            checkSignalLevels()

            rangingTerminal() //range terminal -> rangmodemTask

            autoCommissionTerminal()
        }
        return true
    }

    private fun rangingTerminal() {
        val message = context.getString(R.string.rangemodemloading)
        setStatusMessage(message, TIMING_1_RANGE)
        // The ranging task's executeMethod is called directly on this thread instead of being
        // started as its own task. Its return value is ignored, and only its exceptions stop
        // commissioning.
        HughesRangeModemTask(context, impl, "", null).executeMethod()
    }

    /**
     * @param min starting index
     * @param max maximum index
     */
    private fun getNextPercentage(min: Int, max: Int): Int {
        // Moves STEP_TIMING_2 (2) forward from lastPosition while staying inside [min, max).
        // Otherwise it falls back to min. Example with min 6 and max 15: lastPosition 2 gives 6, 6
        // gives 8, and 13 gives 6 because 15 is not below 15.
        return if (lastPosition >= min && lastPosition + STEP_TIMING_2 < max) {
            lastPosition + STEP_TIMING_2
        } else {
            min
        }
    }

    @Throws(
        MalformedResponseHttpClientException::class,
        TaskException::class,
        InterruptedException::class,
        URISyntaxException::class
    )
    /**
     * The outer loop restarts SBC only after an SBCException whose message matches the satellite
     * timeout text, for at most MAX_SBC_TRIES starts. The inner while(true) ends only by the break
     * after the terminal is back up, or by an exception.
     */
    private fun autoCommissionTerminal() {
        setStatusMessage(
            "Autocommission is going to start in a moment..",
            TIMING_0_START
        )
        var sbcNeedsRestarted = true
        run {
            var i = 0
            // The loop stops once sbcNeedsRestarted is cleared, or when i reaches 5.
            while (sbcNeedsRestarted && i < MAX_SBC_TRIES) {
                setStatusMessage("Trying SBC attempt  " + (i + 1))
                try {
                    val sbcCurrentCommand = StartSBCCommand(
                        WEBACS_ADDRESS, WEBACS_ENCRYPTION_MODE
                    )
                    impl.execute(sbcCurrentCommand)

                    //poll the sbc status until the terminal has to be rebooted
                    while (true) {
                        // A new command object is built for each poll, so the state and error code
                        // always come from the latest response.
                        val sbcStatusCommand = MonitorSBCStatusCommand()
                        impl.execute(sbcStatusCommand)

                        //set status message
                        if (lastPosition < TIMING_3_VSAT_AUTH_REQ) setStatusMessage(
                            MonitorSBCStatusCommand.formatSBCState(sbcStatusCommand.sbcCurrentState!!),
                            getNextPercentage(TIMING_2_CHECK_SBC, TIMING_3_VSAT_AUTH_REQ)
                        ) else setStatusMessage(
                            MonitorSBCStatusCommand.formatSBCState(sbcStatusCommand.sbcCurrentState!!),
                            getNextPercentage(TIMING_4_SBC_CODE_CHECK, TIMING_5_TERMINAL_REBOOT_SHORTLY)
                        )

                        //get sbc current state value
                        var sbcCurrentState = sbcStatusCommand.sbcCurrentState

                        // Together with the second pause below, each poll takes at least 10 s.
                        // InterruptedException from either sleep stops the whole task.
                        synchronized(this) {
                            Thread.sleep(5000L) // this is here to slow down
                        }

                        //get sbc error status
                        if (sbcStatusCommand.sbcErrorCode != "0") {
                            //get error message for sbc error code
                            val errorMessage =
                                MonitorSBCStatusCommand.formatSBCErrorCode(sbcStatusCommand.sbcErrorCode!!)
                            // Any non-"0" error code stops polling. Only the timeout message is
                            // retried by the catch at the end of the outer loop.
                            throw SBCException(errorMessage)
                        }

                        synchronized(this) {
                            Thread.sleep(5000L) // this is here to slow down
                        }

                        //connect webacs
                        if (sbcCurrentState == "7") {
                            setStatusMessage(
                                "VSAT is authenticated! requesting to connect to Web ACS",
                                TIMING_3_VSAT_AUTH_REQ
                            )

                            val command = ConnectWebAcsCommand()
                            impl.execute(command)

                            // Only "0" selects plain http; any other value, including null,
                            // selects https.
                            val httpMode = if ("0" == command.httpMode) "http" else "https"
                            val webAcsAddress = (httpMode + "://"
                                    + command.webAcsAddress + "/index.cfm?" + "serialnumber="
                                    + command.serialnumber + "&stringtosign=" + command.stringtosign
                                    + "&signedstring=" + command.signedstring + "&MsgVersion="
                                    + command.msgVersion + "&SBCIPAddress=" + command.sbcipAddress
                                    + "&ostype=" + command.ostype + "&osversion=" + command.osversion
                                    + "&areacode=" + command.areacode + "&ituinstalled="
                                    + command.ituinstalled + "&localid=" + command.localid
                                    + "&installinfo=" + command.installinfo + "&adapterType="
                                    + command.adaptertype + "&version=" + command.version
                                    + "&SatLongDegree=" + command.satlongDegree + "&SatLongEW="
                                    + command.satLongEW + "&nogui=1")

                            // A ResultCode other than "0", including a missing one, counts as
                            // failure.
                            val commissionProps = impl.execute(webAcsAddress)
                            //get commission run code
                            if (commissionProps.getProperty("ResultCode") != "0") {
                                var errorMessage = commissionProps.getProperty("ResultString")
                                throw TaskException(errorMessage)
                            }

                            // These are declared non-null, so a property missing from the response
                            // fails at the assignment with an exception.
                            val commissionFormName: String =
                                commissionProps.getProperty("FormName")
                            var cfid: String = commissionProps.getProperty("CFID")
                            var cftoken: String = commissionProps.getProperty("CFTOKEN")
                            var localId: String =
                                commissionProps.getProperty("LocalID")

                            val httpMode1 = if ("0" == command.httpMode) "http" else "https"
                            // Drops the last path segment of the address, so "host/a/b" becomes
                            // "host/a". If the address has no "/", substring(0, -1) throws.
                            val webAcsAddress1 = httpMode1 + "://" + command.webAcsAddress!!
                                .substring(0, command.webAcsAddress!!.lastIndexOf("/"))
                            // Every hyphen becomes an underscore, so an identifier "AB-1-2" is
                            // sent as SiteID "AB_1_2".
                            val rootDirectory = AmaApplication.getInstance().installationState!!.job.sit.identifier
                            var siteId = rootDirectory
                            if (rootDirectory.contains("-")) {
                                siteId = rootDirectory.replace("-", "_")
                            }
                            val commissionUrl = (webAcsAddress1 + "/" + commissionFormName + "?CFID="
                                    + cfid + "&CFTOKEN=" + cftoken + "&LocaleID=" + localId
                                    + "&SiteID=" + siteId + "&nogui=1")

                            val directoryChangeProps: Properties = impl.execute(commissionUrl)
                            // A failed response is reported with ResultString, or with ErrorString
                            // when ResultString is absent.
                            if (directoryChangeProps.getProperty("ResultCode") != "0") {
                                val rs = directoryChangeProps.getProperty("ResultString")
                                if (null != rs) {
                                    throw TaskException(rs)
                                } else  {
                                    val err = directoryChangeProps.getProperty("ErrorString")
                                    if (null != err) {
                                        throw TaskException(err)
                                    }
                                }
                            } else if (commissionFormName == "customer_info_form_nogui.cfm") {
                                val customerInfoFormName: String =
                                    directoryChangeProps.getProperty("FormName")
                                val cfid_cust: String =
                                    directoryChangeProps.getProperty("CFID")
                                val cftoken_cust: String =
                                    directoryChangeProps.getProperty("CFTOKEN")
                                val siteid_cust: String =
                                    directoryChangeProps.getProperty("LocalID")

                                val httpMode2 = if ("0" == command.httpMode) "http" else "https"
                                val webacslocation = httpMode2 + "://" + command.webAcsAddress!!
                                    .substring(
                                    0,
                                    command.webAcsAddress!!.lastIndexOf("/")
                                )
                                val customer_info_url =
                                    (webacslocation + "/" + customerInfoFormName + "?CFID="
                                            + cfid_cust + "&CFTOKEN=" + cftoken_cust
                                            + "&LocaleID=" + siteid_cust + "&SiteID="
                                            + siteId + "&nogui=1")

                                val customerInfoProps: Properties =
                                    impl.execute(customer_info_url)
                                if (customerInfoProps.getProperty("ResultCode") != "0") {
                                    val rs = customerInfoProps.getProperty("ResultString")
                                    throw TaskException(rs)
                                }

                                cfid = customerInfoProps.getProperty("CFID")
                                cftoken = customerInfoProps.getProperty("CFTOKEN")
                                localId =
                                    customerInfoProps.getProperty("LocalID")
                            }else{
                                cfid = directoryChangeProps.getProperty("CFID")
                                cftoken = directoryChangeProps.getProperty("CFTOKEN")
                                localId =
                                    directoryChangeProps.getProperty("LocalID")
                            }

                            // This final request goes to the fixed address in the literal and
                            // always uses plain http, whatever httpMode says. It carries the
                            // session values picked in the branch above.
                            val registerTerminalUrl =
                                ("http://192.168.0.1/cgi/paramrspdownload.bin?CFID="
                                        + cfid + "&CFTOKEN=" + cftoken + "&LocaleID=" + localId)

                            val registerProps: Properties =
                                impl.execute(registerTerminalUrl)
                            if (registerProps.getProperty("ResultCode") != "0") {
                                val rs = registerProps.getProperty("ResultString")
                                throw TaskException(rs)
                            }
                        }


                        // A non-numeric state throws NumberFormatException. That is not an
                        // SBCException, so it is not retried.
                        val intSbcCurrentState: Int = sbcCurrentState!!.toInt()
                        val statusNeedsAcknowledged =
                            intSbcCurrentState in 1..9

                        // States 1..9 mean polling continues. Any other state, such as 0 or 10,
                        // leads to the reboot path below, which ends this SBC attempt.
                        if (!statusNeedsAcknowledged) {
                            setStatusMessage(
                                "Terminal will reboot shortly",
                                TIMING_5_TERMINAL_REBOOT_SHORTLY
                            )

                            //wait error code until the errorcode is ready to take command
                            while (sbcCurrentState != "0") {
                                synchronized(this) {
                                    Thread.sleep(10000L) // this is here to slow down
                                }


                                setStatusMessage("Checking SBC status", TIMING_6_CHECK_SBC)
                                val command = MonitorSBCStatusCommand()
                                impl.execute(command)

                                sbcCurrentState = command.sbcCurrentState
                            }

                            //check sbc status is ready or not
                            if (sbcCurrentState == "0") {
                                //reset vsat
                                try {
                                    setStatusMessage("Rebooting the terminal", TIMING_7_REBOOTING_TERMINAL)

                                    val command = ResetVsatCommand()
                                    impl.execute(command)

                                    var pingSuccess = false
                                    synchronized(this) {
                                        Thread.sleep(5000L) // this is here to slow down
                                    }
                                    //wait until the vsat will be alive
                                    while (!pingSuccess) {
                                        try {
                                            val ipAddress =
                                                InetAddress.getByName(AmaApplication.getInstance().installationState!!.terminalIp!!.host)

                                            //set status message
                                            setStatusMessage(
                                                "Sending Ping Request to " + AmaApplication.getInstance().installationState!!.terminalIp!!.host,
                                                getNextPercentage(
                                                    TIMING_8_PING_REQUEST,
                                                    TIMING_9_REBOOTED_WAIT_FIRST_HEARTBEAT
                                                )
                                            )
                                            //send net request for network connection
                                            pingSuccess = ipAddress.isReachable(10000)
                                        } catch (e: Exception) {
                                            L.expected(e)
                                            synchronized(this) {
                                                Thread.sleep(10000L) // this is here to slow down
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    L.e(e)
                                }
                                setStatusMessage(
                                    "Terminal rebooted successfully, waiting for first heart beat.",
                                    TIMING_9_REBOOTED_WAIT_FIRST_HEARTBEAT
                                )
                                //ninth step end

                                //last part of the step
                                var heartbeating = false
                                // Every 10 s, the terminal status is read until three things hold:
                                // the download status says all files are up to date, and both the
                                // Rx and Tx codes equal the AppConstants OK values.
                                while (!heartbeating) {
                                    synchronized(this) {
                                        Thread.sleep(10000L) // this is here to slow down
                                    }

                                    try {
                                        val statusCommand = GetVsatStatusCommand()
                                        impl.execute(statusCommand)

                                        setStatusMessage(
                                            statusCommand.sdlStatus ?: "",
                                            sdlStatusToPercentage(statusCommand.sdlStatus ?: "")
                                        )

                                        //checking Rx and Tx code
                                        if (statusCommand.sdlStatus!!.contains("All files are up-to-date")
                                            && AppConstants.RXCODE_OK == statusCommand.rxCode
                                            && AppConstants.TXCODE_OK == statusCommand.txCode
                                        ) {
                                            heartbeating = true
                                        }
                                    } catch (httpExecutionException: HttpClientException) {
                                        // An HTTP failure while the terminal is still coming up is
                                        // only logged, and the loop tries again after the next
                                        // pause.
                                        L.expected(httpExecutionException)
                                    }
                                }
                            }
                            // Clearing the flag and breaking out of the poll loop also ends the
                            // outer retry loop.
                            sbcNeedsRestarted = false
                            break
                        }
                    }
                } catch (e: SBCException) {
                    // Any other SBC error is converted to a TaskException at once. A timeout is
                    // retried until the fifth start.
                    if (e.message != "SBC timeout occurred during satellite connection establishment" || i >= MAX_SBC_TRIES)
                        throw TaskException(e.message, e)
                    // With MAX_SBC_TRIES at 5, a timeout on the start where i is 4 gives 4 + 1 ==
                    // 5, so it throws instead of trying again.
                    if (i + 1 == MAX_SBC_TRIES) {
                        throw TaskException(e.message, e)
                    }
                }
                i++
            }
        }
    }

    @Throws(MalformedResponseHttpClientException::class)
    private fun enableTxMode() {
        // The StopPointingAntennaCommand is built from the job's site carrier, and it runs before
        // any signal check.
        val carrier = AmaApplication.getInstance().installationState!!.job.sit.carrier
        // Throws if there is no installation state yet.
        val command = StopPointingAntennaCommand(carrier)
        impl.execute(command)
    }

    @Throws(
        CommandException::class,
        MalformedResponseHttpClientException::class,
        TaskException::class
    )
    /**
     * Throws CommandException when the receiver is not locked, and TaskException when Es/No is
     * below what the grid expects. Both end commissioning before ranging.
     */
    private fun checkSignalLevels() {
        setStatusMessage("checking signal levels")
        GetSignalStrengthCommand().also { impl.execute(it) }.apply {
            setStatusMessage("Checking whether Rx is locked..")
            // Only the lock mode "1" is accepted. Any other value, including null, throws, and a
            // null value also fails at the !! in the message.
            if ("1" != currentLockMode) {
                throw CommandException(" [Lock Mode: " + formatCurrentLockMode(currentLockMode!!) + "] Receiver is not locked, Dish is not aligned properly, realign and try again.")
            }
        }

        setStatusMessage("Checking the signal strength..")
        GetVsatStatusCommand().also { impl.execute(it) }.apply {
            AmaApplication.getInstance().installationState!!.apply {
                // The formatted SQF value is divided by 10. For example, if formatSQFtoEsNo
                // returns "85", esNo is 8.5.
                val esNo = formatSQFtoEsNo(sqf.toString()).toDouble() / 10
                // The expected Es/No is looked up from the carrier, dish size and coordinates. A
                // missing dish, missing coordinates or no grid result throws through the !!
                // operators.
                val expectedEsNo = GridFileReader.getExpectedEsNo(
                    job.sit.carrier,
                    dish!!.size,
                    coordinates!!
                )!!.expectedEsNo
                // The threshold is skipped when sanityCheckBypassedViaPIN or
                // THRESHOLD_BYPASS_COMMISSIONING is set. Otherwise SignalLevel.isAcceptable
                // decides.
                if (!sanityCheckBypassedViaPIN && !AmaApplication.getInstance().THRESHOLD_BYPASS_COMMISSIONING && !SignalLevel.isAcceptable(
                        esNo,
                        expectedEsNo
                    )
                ) {
                    throw TaskException("Current Es/No (" + esNo + ") is less than expected (" + expectedEsNo + "), Please realign the dish and try again.")
                }
            }
        }
    }

    companion object {
        /**
         * This caps the number of StartSBCCommand attempts made for timeout errors.
         */
        private const val MAX_SBC_TRIES = 5

        private const val WEBACS_ADDRESS = "192.168.12.181/webauto/scripts/ent_subdir"
        private const val WEBACS_ENCRYPTION_MODE = "0"

        /**
         * The TIMING values are progress percentages in ascending stage order. Pairs of them form
         * the [min, max) bands that getNextPercentage steps through.
         */
        private const val TIMING_0_START = 1
        private const val TIMING_1_RANGE = 2

        private const val TIMING_2_CHECK_SBC = 6
        /**
         * This is the increment used by getNextPercentage in every band, not only the SBC check
         * band.
         */
        private const val STEP_TIMING_2 = 2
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
    }
}
