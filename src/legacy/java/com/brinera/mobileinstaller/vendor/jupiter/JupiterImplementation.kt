/*
 * Drives a satellite terminal through the JSON HTTP API served at the modem's address,
 * implementing the vendor operations for commissioning checks, signal readout, status collection
 * and the installation steps of beam choice, coordinates, ranging and configuration upload. Every
 * request builds a new HttpClient through createClient, so changing customModemIp redirects later
 * calls without rebuilding this object. Longer operations are delegated to Jupiter task classes
 * whose OnResult callbacks are forwarded to the caller's callbacks, and a successful configure
 * posts to the Handler stored by setNextTask. getTerminalStatus combines many endpoints into one
 * JupiterTerminalStatus, retrying the whole set of requests, and translates state codes into
 * messages through getStateCodeMessage.
 */
package com.brinera.mobileinstaller.vendor.jupiter

import android.content.Context
import android.os.Handler
import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.VendorImplementation
import com.brinera.mobileinstaller.vendor.jupiter.task.JupiterCommissionTask
import com.brinera.mobileinstaller.vendor.jupiter.task.JupiterConfigureTask
import com.brinera.mobileinstaller.vendor.jupiter.task.JupiterRangeModemTask
import com.brinera.mobileinstaller.vendor.jupiter.task.JupiterSetCoordinatesTask
import com.brinera.mobileinstaller.vendor.jupiter.task.JupiterStartAntennaPointingTask
import com.brinera.mobileinstaller.widget.DisplayHelper
import java.net.URI
import kotlin.math.abs
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONObject

class JupiterImplementation(private val activity: Context) : VendorImplementation(activity) {
    /**
     * Application singleton; getModemIpAddress reads customModemIp from it on every call, so an
     * override set there takes effect on the next request.
     */
    private val appstate = AmaApplication.getInstance()
    /**
     * Handler that executeConfigureTerminal notifies on success; it stays null until setNextTask
     * is called, and while it is null a successful configure signals nothing.
     */
    private var nextTask: Handler? = null

    /**
     * Anything other than the literal Not_Commissioned in san counts as commissioned; HTTP
     * failures and a missing san key are not caught here and reach the caller.
     */
    override fun isCommissioned(): Boolean = createClient()
        .get(PATH_TERMINAL_INFO)
        .execute()
        .asJsonObject()
        .getString("san") != "Not_Commissioned"

    /**
     * Unlike isCommissioned, only HttpClientException is turned into false; a reply without san
     * still throws, and a san of Not_Commissioned still counts as online because it is not empty.
     */
    override fun isOnline(): Boolean =
        try {
            createClient().get(PATH_TERMINAL_INFO)
                .execute()
                .asJsonObject()
                .getString("san")
                .isNotEmpty()
        } catch (e: HttpClientException) {
            // Terminal is not online.
            L.expected(e)
            false
        }

    override fun executeGPSCoordinateTask(coordinates: Coordinates, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // The task's two outcomes are mapped one to one onto the caller's lambdas.
        JupiterSetCoordinatesTask(activity, this).execute(object : JupiterSetCoordinatesTask.OnResult {
            override fun onSuccess() = onSuccess.invoke()
            override fun onFailure() = onFailure.invoke()
        })
    }

    /**
     * On failure onComplete is invoked with false.
     */
    override fun executeRealignStartAntennaPointing(onComplete: OnTaskExecuted) {
        JupiterStartAntennaPointingTask(activity, this).execute(object : JupiterStartAntennaPointingTask.OnResult {
            override fun onSuccess() = onComplete.onComplete(true)
            override fun onFailure() = onComplete.onComplete(false)
        })
    }

    /**
     * Reports success at once, without sending any request to the terminal.
     */
    override fun executeRealignStopAntennaPointing(onComplete: OnTaskExecuted) {
        onComplete.onComplete(true)
    }

    override fun executeCheckFirmwareVersionTask(runNextTask: Boolean) { }

    /**
     * Makes one request for the signal quality value and then calls getTerminalStatus, so this
     * method inherits that method's many requests and its retry delays.
     */
    override fun executeGetSignal(): TerminalInfo {
        val info = TerminalInfo()
        val getSqfApiResponse = createClient().get(PATH_SIGNAL_STRENGTH_WEB).execute().asJsonObject()
        val converter = JupiterSignalLevelConverter()
        // The raw cur_sqf_value integer is converted to an EsNo figure by
        // JupiterSignalLevelConverter before being stored; a missing key throws JSONException.
        info.esno = converter.convertSqfToEsNo(getSqfApiResponse.getInt("cur_sqf_value"))

        val getTerminalInfoApiResponse = getTerminalStatus()
        info.model = getTerminalInfoApiResponse.model
        info.softwareVersion = getTerminalInfoApiResponse.version
        info.serialNumber = getTerminalInfoApiResponse.serialNumber
        // The site text id is filled from the terminal's san field, which getTerminalStatus stores
        // as siteId.
        info.sitTextId = getTerminalInfoApiResponse.siteId
        return info
    }

    override fun executeConfigureTerminal() {
        JupiterConfigureTask(activity, this).execute(object : JupiterConfigureTask.OnResult {
            override fun onSuccess() {
                if (nextTask != null) {
                    // Sends message 0 to the handler stored by setNextTask so that the next step
                    // of a chained sequence can run; a failed configure sends nothing.
                    nextTask!!.sendEmptyMessage(0)
                }
            }
            override fun onFailure() { }
        })
    }

    override fun executeCommissionTerminal(onComplete: OnTaskExecuted, onFail: OnTaskExecuted, onAbort: OnTaskExecuted) {
        JupiterCommissionTask(activity, this).execute(object : JupiterCommissionTask.OnResult {
            // Both outcomes pass null because the commission task reports no result value.
            override fun onSuccess() = onComplete.onComplete(null)
            override fun onFailure() = onFail.onComplete(null)
        })
    }

    override fun executeRangeTerminal() {
        JupiterRangeModemTask(activity, this).execute(object : JupiterRangeModemTask.OnResult {
            override fun onSuccess() {
                // Only success produces feedback, an info alert with the rangeok string; failure
                // and abort are silent here.
                DisplayHelper.showAlertMessage(activity, activity.getString(R.string.rangeok), DisplayHelper.Severity.INFO)
            }
            override fun onFailure() { }
            override fun onAbort() { }
        })
    }

    override fun setNextTask(nextTask: Handler) {
        this.nextTask = nextTask
    }
    /**
     * The custom IP from the application state wins; the JUPITER_TERMINAL_URL resource is used
     * only when it is null.
     */
    override fun getModemIpAddress(): String = appstate.customModemIp ?: activity.getString(R.string.JUPITER_TERMINAL_URL)
    override fun reboot() {
        // The status value is read but not used; reading it makes a reply without an integer
        // status throw instead of passing silently.
        createClient().get(PATH_REBOOT).execute().asJsonObject().getInt("status")
    }

    override fun factoryReset() {
        val apiResponse = createClient().get(PATH_REINSTALL).execute().asJsonObject()
        // A reply whose state is false is reported as a RuntimeException; a missing state key
        // throws JSONException.
        if (!apiResponse.getBoolean("state")) {
            throw RuntimeException("Could not factory reset terminal.")
        }
    }

    /**
     * Collects terminal, installation, satellite, SBC, association and ranging information into
     * one status object, making up to five full attempts.
     */
    fun getTerminalStatus(): JupiterTerminalStatus {
        var retry = 0

        while (true) {
            // Counts attempts: after the fifth failed attempt retry is 5, so the check below
            // throws TaskException; attempts one to four fall through to another pass.
            retry++

            try {
                val status = JupiterTerminalStatus()

                val terminalInfoApiResponse =
                        createClient().get(PATH_TERMINAL_INFO).execute().asJsonObject()
                // optString yields an empty string for missing keys, so absent terminal fields do
                // not fail the attempt, unlike the ranging fields below.
                status.model = terminalInfoApiResponse.optString("board_type")
                status.diagnosticCode = terminalInfoApiResponse.optString("code")
                status.serialNumber = terminalInfoApiResponse.optString("esn")
                status.sai = terminalInfoApiResponse.optString("sai")
                status.stateCode = terminalInfoApiResponse.optString("state_code")
                status.stateCodeMessage = getStateCodeMessage(terminalInfoApiResponse.optString("state_code"))
                status.version = terminalInfoApiResponse.optString("version")
                status.siteId = terminalInfoApiResponse.optString("san")
                status.uptime = terminalInfoApiResponse.optString("uptime")

                status.installationPage = getInstallationPage()
                status.installationStatus = getInstallationStatus()

                val userInputApiResponse =
                        createClient().get(PATH_SATELLITE_INFORMATION).execute().asJsonObject()
                status.latitude = userInputApiResponse.optString("antennaLatitude")
                status.longitude = userInputApiResponse.optString("antennaLongitude")
                // optInt defaults to 0, so a missing index selects the first satellite.
                val satelliteIndex = userInputApiResponse.optInt("satelliteIndex")
                // A missing satellites array or an index beyond its end makes these chained calls
                // act on null and throw, which counts as a failed attempt.
                status.satelliteName = userInputApiResponse.optJSONArray("satellites")
                        .optJSONObject(satelliteIndex).optString("name")

                status.sbcState = getSbcState()
                val sbcStateApiResponse =
                        createClient().get(PATH_SBC_STATE_CODE).execute().asJsonObject()
                status.sbcStateCode = sbcStateApiResponse.optString("state_code")
                status.sbcStateCodeMessage = getStateCodeMessage(sbcStateApiResponse.optString("state_code"))

                val associationStateApiResponse =
                        createClient().get(PATH_ASSOCIATION_STATUS).execute().asJsonObject()
                status.associationState = AssociationState.of(associationStateApiResponse.optString("association_state"))
                status.associationCode = associationStateApiResponse.optString("association_state_code")
                status.associationCodeMessage = getStateCodeMessage(associationStateApiResponse.optString("association_state_code"))
                status.associationIpgwId = associationStateApiResponse.optString("ipgw_id")
                status.fapStateCode = associationStateApiResponse.optString("fap_state_code")
                status.fapStateCodeMessage = getStateCodeMessage(associationStateApiResponse.optString("fap_state_code"))

                val rangingStateApiResponse =
                        createClient().get(PATH_RANGING_STATUS).execute().asJsonObject()
                // getDouble and getInt throw on missing or non-numeric values, so an incomplete
                // ranging reply fails the whole attempt and triggers a retry.
                status.rangingFinalEsno = rangingStateApiResponse.getDouble("final_esNo")
                status.rangingInitEsNo = rangingStateApiResponse.getDouble("init_esNo")
                status.rangingMinDb = rangingStateApiResponse.getInt("min_db")
                status.rangingTargedDb = rangingStateApiResponse.getInt("target_db")
                status.rangingRate = rangingStateApiResponse.getString("range_rate")
                status.rangingSession = rangingStateApiResponse.getInt("range_session")

                // Serial number is published to the application singleton only after every request
                // of this attempt has succeeded.
                AmaApplication.getInstance().serialNumber = status.serialNumber

                return status
            } catch (e: Exception) {
                synchronized(this) {
                    Thread.sleep(5000)
                }
            }
            if (retry > 4) {
                throw TaskException("Unable to retrieve terminal info")
            }
        }
    }

    /**
     * Page names are matched exactly by InstallationPage.of; an unrecognised name is logged and
     * becomes UNKNOWN rather than an error.
     */
    fun getInstallationPage(): InstallationPage {
        val installationPageApiResponse =
                createClient().get(PATH_INSTALL_PAGE).execute().asJsonObject()
        val page: String = installationPageApiResponse.getString("page")
        return InstallationPage.of(page)
    }

    private fun getInstallationStatus(): InstallationStatus {
        val installationStateApiResponse = createClient().get(PATH_INSTALLATION_STATUS)
                .execute().asJsonObject()
        // The integer status is mapped by InstallationStatus.of; a missing key throws
        // JSONException.
        val statusCode: Int = installationStateApiResponse.getInt("status")
        return InstallationStatus.of(statusCode)
    }

    private fun getSbcState(): SbcState {
        val sbcStatusApiResponse =
                createClient().get(PATH_SBC_STATE).execute().asJsonObject()
        // The numeric state is mapped by SbcState.of, which logs values outside 0 to 8 and returns
        // UNKNOWN.
        val stateCode: Int = sbcStatusApiResponse.getInt("state")
        return SbcState.of(stateCode)
    }

    enum class InstallationPage {
        INPUT_PARAMETERS,
        POINTING,
        RANGING,
        REGISTRATION,
        INSTALLATION_DONE,
        UNKNOWN;

        companion object {
            /**
             * Mapping is explicit per string, so reordering the constants does not change which
             * page a string yields.
             */
            internal fun of(page: String): InstallationPage {
                return when (page) {
                    "input parms" -> INPUT_PARAMETERS
                    "registration" -> REGISTRATION
                    "pointing" -> POINTING
                    "ranging" -> RANGING
                    "install done" -> INSTALLATION_DONE
                    else -> {
                        L.e("Unknown $PATH_INSTALL_PAGE page value: $page")
                        UNKNOWN
                    }
                }
            }
        }
    }

    enum class InstallationStatus {
        TERMINAL_NOT_INSTALLED,
        TERMINAL_REGISTERED,
        TERMINAL_INSTALLED_NEW,
        TERMINAL_INSTALLED_ALREADY,
        TERMINAL_INSTALL_NOT_REQUIRED,
        UNKNOWN;

        companion object {
            /**
             * Codes 0 to 4 map to the first five constants; for example a status of 3 gives
             * TERMINAL_INSTALLED_ALREADY and 7 gives UNKNOWN after a log line.
             */
            internal fun of(status: Int): InstallationStatus {
                return when (status) {
                    0 -> TERMINAL_NOT_INSTALLED
                    1 -> TERMINAL_REGISTERED
                    2 -> TERMINAL_INSTALLED_NEW
                    3 -> TERMINAL_INSTALLED_ALREADY
                    4 -> TERMINAL_INSTALL_NOT_REQUIRED
                    else -> {
                        L.e("Unknown $PATH_INSTALLATION_STATUS status value: $status")
                        UNKNOWN
                    }
                }
            }
        }
    }

    enum class SbcState {
        BEAM_SCANNING_FOR_ESN,
        BEAM_SCANNING_FOR_DEVICE_ID,
        INSTALL_PARAMS,
        COARSE_POINTING,
        FINE_POINTING,
        POINTING_VALIDATION,
        RANGING,
        REGISTRATION_AND_CONFIGURATION,
        INSTALLATION_COMPLETE,
        UNKNOWN;

        companion object {
            internal fun of(state: Int): SbcState {
                // The numbers follow declaration order, but the mapping is written out, so a new
                // constant needs its own branch here.
                return when (state) {
                    0 -> BEAM_SCANNING_FOR_ESN
                    1 -> BEAM_SCANNING_FOR_DEVICE_ID
                    2 -> INSTALL_PARAMS
                    3 -> COARSE_POINTING
                    4 -> FINE_POINTING
                    5 -> POINTING_VALIDATION
                    6 -> RANGING
                    7 -> REGISTRATION_AND_CONFIGURATION
                    8 -> INSTALLATION_COMPLETE
                    else -> {
                        L.e("Unknown $PATH_SBC_STATE state value: $state")
                        UNKNOWN
                    }
                }
            }
        }
    }

    enum class AssociationState {
        ASSOCIATING,
        CREATING_IPGW_POOL,
        SELECTING_IPGW,
        ASSOCIATED,
        UNKNOWN;

        companion object {
            /**
             * Comparison is exact and case sensitive; any other text, including an empty string
             * from optString, is logged and returns UNKNOWN.
             */
            internal fun of(state: String): AssociationState {
                return when (state) {
                    "associating" -> ASSOCIATING
                    "selecting_ipgw" -> SELECTING_IPGW
                    "creating_ipgw_pool" -> CREATING_IPGW_POOL
                    "associated" -> ASSOCIATED
                    else -> {
                        L.e("Unknown $PATH_ASSOCIATION_STATUS association state value: $state")
                        UNKNOWN
                    }
                }
            }
        }
    }

    /**
     * Returns the terminal's configuration listing unchanged; a non-array reply fails inside
     * asJsonArray.
     */
    fun displaySbc(): JSONArray = createClient().get(PATH_DISPLAY_SBCCFG).execute().asJsonArray()

    /**
     * Posts the chosen beam and outroute and checks that the terminal echoes both values back.
     */
    fun setBeam(beamChoice: Int, outrouteChoice: Int) {
        val payload = JSONObject()
        payload.put("beam_choice", beamChoice)
        payload.put("outroute_choice", outrouteChoice)
        val beamChoiceApiResponse = createClient().post(PATH_BEAM_ORT_CHOICE).payload(payload).execute().asJsonObject()
        // A mismatch in either echoed value is treated as a rejected selection.
        if (beamChoiceApiResponse.getInt("beam_choice") != beamChoice ||
                beamChoiceApiResponse.getInt("outroute_choice") != outrouteChoice) {
            throw RuntimeException("Unable to select beam")
        }
    }

    /**
     * Resubmits the terminal's current satellite index together with the given position, so
     * reading PATH_SATELLITE_INFORMATION first is required to keep the selected satellite
     * unchanged.
     */
    fun setCoordinates(coordinates: Coordinates): JSONArray {
        val satIndexApiResponse =
                createClient().get(PATH_SATELLITE_INFORMATION).execute().asJsonObject()
        val satIndex = satIndexApiResponse.getInt("satelliteIndex")

        val setCoordinatesPayload = JSONObject()
        setCoordinatesPayload.putOpt("input_sat_index", satIndex)
        // Each coordinate is sent both as a signed decimal and as whole degrees, whole minutes and
        // a hemisphere flag; for latitude -33.8688 the fields are -33.8688, 33.0, 52 and 1.
        val latitudeDecimal = coordinates.latitude.asDecimal()
        val longitudeDecimal = coordinates.longitude.asDecimal()

        setCoordinatesPayload.put("input_lat_deg", latitudeDecimal)
        setCoordinatesPayload.put("input_lat_deg_deg", floor(abs(latitudeDecimal)))
        setCoordinatesPayload.put("input_lat_min", extractMinutes(latitudeDecimal))
        // Only strictly positive values get flag 0, so exactly 0 degrees is sent with flag 1.
        setCoordinatesPayload.put("input_lat_hem", if (latitudeDecimal > 0) 0 else 1)

        setCoordinatesPayload.put("input_lon_deg", longitudeDecimal)
        setCoordinatesPayload.put("input_lon_deg_deg", floor(abs(longitudeDecimal)))
        setCoordinatesPayload.put("input_lon_min", extractMinutes(longitudeDecimal))
        setCoordinatesPayload.put("input_lon_hem", if (longitudeDecimal > 0) 0 else 1)

        setCoordinatesPayload.put("skip_pointing", 0)
        setCoordinatesPayload.put("beam_overwrite", 1)

        val setCoordinatesApiResponse =
                createClient().post(PATH_SET_SATELLITE_INFORMATION).payload(setCoordinatesPayload).execute().asJson()
        // The terminal answers success with an array and errors with an object; any other reply
        // type makes the cast below throw.
        if (setCoordinatesApiResponse is JSONObject) {
            throw RuntimeException("Error occurred while setting coordinates.")
        }

        return setCoordinatesApiResponse as JSONArray
    }

    fun startRanging() {
        val startRangingApiResponse =
                createClient().get(PATH_START_RANGING).execute().asJsonObject()
        // A reply with ranging false becomes a RuntimeException; a missing key throws
        // JSONException.
        if (!startRangingApiResponse.getBoolean("ranging")) {
            throw RuntimeException("Could not start ranging")
        }
    }

    fun uploadSbc(sbcContent: String) {
        // Sends the content as a multipart file field named file with the name sbc.cfg.
        val response =
                createClient().post(PATH_UPLOAD_SBC).file("file", "sbc.cfg", sbcContent).execute()
                        .asJsonObject()
        // Reading fileName makes a reply without it throw, which is how a failed upload surfaces.
        response.getString("fileName")
    }

    /**
     * Looks the code up in codesCache first, then asks the terminal, preferring a non-blank
     * advanced_str over a non-blank basic_str, and falls back to JupiterCodes when neither is
     * usable.
     */
    private fun getStateCodeMessage(code: String): String {
        return codesCache[code] ?:
        try {
            val stateCodeMessageResponse = createClient()
                    .get(PATH_STATE_CODE + "/" + code)
                    .execute()
                    .asJsonObject()
            if (stateCodeMessageResponse.has("advanced_str") &&
                    !stateCodeMessageResponse.getString("advanced_str").isBlank())
                stateCodeMessageResponse.getString("advanced_str")
            else if (stateCodeMessageResponse.has("basic_str") &&
                    !stateCodeMessageResponse.getString("basic_str").isBlank())
                stateCodeMessageResponse.getString("basic_str")
            else
                JupiterCodes.getMessage(code)
        } catch (e: Exception) {
            L.e(e)
            JupiterCodes.getMessage(code)
        }
    }

    /**
     * Plain http on the modem address with 30000 passed as the client timeout; a new client is
     * created for each request.
     */
    fun createClient() = HttpClient(URI("http://${getModemIpAddress()}")).timeout(30000)

    /**
     * Drops the sign and keeps whole minutes of the fractional degree: 12.5 gives 750 modulo 60,
     * which is 30, and -33.8688 gives 52.
     */
    private fun extractMinutes(decimal: Double): Int = ((abs(decimal) * 60.0) % 60.0).let { floor(it).toInt() }

    companion object {
        const val PATH_SIGNAL_STRENGTH_API = "/cgi-bin/witcmd.cgi?Command=GetPointingResults"
        const val PATH_SIGNAL_STRENGTH_WEB = "/api/install/sqf"
        const val PATH_BEAM_ORT_CHOICE = "/api/install/beam_ort_choice"
        const val PATH_TERMINAL_INFO = "/api/system/terminal_info"
        const val PATH_STATE_CODE = "/api/home/state_code/info"
        const val PATH_RANGING_STATUS = "/api/install/ranged"
        const val PATH_INSTALL_PAGE = "/api/install/install_page"
        const val PATH_INSTALLATION_STATUS = "/api/install/installation_status"
        const val PATH_UPLOAD_SBC = "/api/install/sbc_bin/sbc.cfg"
        const val PATH_DISPLAY_SBCCFG = "/api/install/display_sbccfg"
        const val PATH_SATELLITE_INFORMATION = "/api/install/user_input/0"
        const val PATH_SET_SATELLITE_INFORMATION = "/api/install/input_data"
        const val PATH_START_RANGING = "/api/install/start_range"
        const val PATH_SBC_STATE_CODE = "/api/install/sbc_stateCode"
        const val PATH_ASSOCIATION_STATUS = "/api/home/status/association"
        const val PATH_REINSTALL = "/api/install/terminal_reinstall"
        const val PATH_SBC_STATE = "/api/install/sbc_internal_state"
        const val PATH_NSP_LINKS = "/api/install/nsp_links"
        const val PATH_REBOOT = "/api/system/reboot_terminal"
        /**
         * Shared by every instance because it lives in the companion object; entries are keyed by
         * state code string.
         */
        private val codesCache = HashMap<String, String>()
    }
}
