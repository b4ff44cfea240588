/*
 * Wraps the command channel of a Newtec modem in typed Kotlin calls. Each method sends one or more
 * named commands through the injected NewtecConnection, passing parameters as maps, and casts each
 * reply to a JSONObject or a String. The only state the class holds is that connection.
 * getTerminalInfo groups the requested scopes so that each modem command is sent at most once per
 * call, then fills a single TerminalInfo. The installation flow shares a state guard across its
 * steps: configureTerminal must end in pointing_initial, startPointing must end in pointing_busy,
 * and stopPointing acts only while the modem is pointing_busy.
 */
package com.brinera.mobileinstaller.vendor.newtec

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Model
import com.brinera.mobileinstaller.model.NewtecCarrier
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope
import com.brinera.mobileinstaller.vendor.TerminalInfo
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.delay
import org.json.JSONObject

/** Abstracts the raw API and introduces type-safe Kotlin. */
class NewtecApi @Inject constructor(private val connection: NewtecConnection) {

    /** Starts an installation carrier on the antenna. */
    fun startInstallationCarrier(carrier: InstallationCarrierData) {
        // The reply is not read, so any failure can only come from execute itself.
        connection.execute(
                "StartInstallationCarrier",
                params = carrier.run {
                    // Mode is sent as the enum name in lowercase, so PURE is sent as "pure". The
                    // nullable fields go into the map as they are, and IgnoreForwardLock is always
                    // sent as false.
                    mapOf(
                            "Mode" to mode.toString().lowercase(Locale.getDefault()),
                            "SymbolRate" to symbolRate,
                            "Frequency" to frequency,
                            "RollOff" to rollOff,
                            "NominalPower" to power,
                            "Modulation" to modulation,
                            "Code" to code,
                            "Duration" to duration,
                            "IgnoreForwardLock" to false
                    )
                }
        )
    }

    fun stopInstallationCarrier() {
        connection.execute("StopInstallationCarrier")
    }

    /**
     * The TransmitBusy values "idle" and "running" map to their states, and any other value
     * becomes UNKNOWN. A missing object or field makes the org.json getters throw a JSONException.
     */
    fun getInstallationCarrierState(): InstallationCarrierStatus {
        val json = connection.execute("GetInstallationCarrierState") as JSONObject

        val carrierData = json.getJSONObject("InstallationCarrierData")
        val transmitBusy = carrierData.getString("TransmitBusy")
        val transmitState =
                when (transmitBusy) {
                    "idle" -> InstallationCarrierState.IDLE
                    "running" -> InstallationCarrierState.RUNNING
                    else -> InstallationCarrierState.UNKNOWN
                }

        // Each of the three sub-objects is turned into a display string by the same formatter.
        val modemStatus = NewtecMessageFormatter.format(carrierData.getJSONObject("ModemState"))
        val carrierStatus = NewtecMessageFormatter.format(carrierData.getJSONObject("CarrierState"))
        val errorStatus = NewtecMessageFormatter.format(carrierData.getJSONObject("ErrorState"))

        return InstallationCarrierStatus(transmitState, modemStatus, carrierStatus, errorStatus)
    }

    /**
     * This is the input to startInstallationCarrier. Only the nullable fields may be absent.
     */
    data class InstallationCarrierData(
            val mode: InstallationCarrierMode,
            val frequency: Int,
            val duration: Int,
            val power: Double,
            val ignoreForwardLock: Boolean,
            val modulation: String?,
            val code: String?,
            val rollOff: String?,
            val symbolRate: Int?
    )

    enum class InstallationCarrierMode(val apiString: String) {
        PURE("pure"),
        HRC("hrc"),
        UNKNOWN("")
    }

    /**
     * This is the result of getInstallationCarrierState. It holds the transmit state and three
     * formatted status texts.
     */
    data class InstallationCarrierStatus(
            val state: InstallationCarrierState,
            val modemStatus: String,
            val carrierStatus: String,
            val errorStatus: String
    )

    enum class InstallationCarrierState {
        IDLE,
        RUNNING,
        UNKNOWN
    }

    /**
     * Returns the raw status object without parsing. getTerminalInfo sends the same command and
     * parses it.
     */
    fun getDeviceStatus() = connection.execute("GetDeviceStatus") as JSONObject

    /** Collects and returns requested information from the terminal */
    fun getTerminalInfo(vararg scope: Scope): TerminalInfo {
        // Passing no scopes means every Scope value is requested.
        val scopeSet = if (scope.isEmpty()) Scope.values() else scope
        val info = TerminalInfo(Vendor.NEWTEC_DIALOG)

        // All five of these scopes read from the single GetDeviceStatus reply, so the command is
        // sent once for any of them.
        if (scopeSet.contains(Scope.SIGNAL_LEVEL) ||
                        scopeSet.contains(Scope.TERMINAL_GUI_STATUS) ||
                        scopeSet.contains(Scope.SATNET_NAME) ||
                        scopeSet.contains(Scope.RX_TX) ||
                        scopeSet.contains(Scope.ERRORS)
        ) {
            val status = connection.execute("GetDeviceStatus") as JSONObject

            // The errors are converted in three steps: first the terminal status is extracted,
            // then the errors are processed, and finally they are turned into display text.
            if (scopeSet.contains(Scope.ERRORS))
                    info.terminalStatusErrors =
                            NewtecErrorProcessor.getErrors(
                                            NewtecResponseMapper.getTerminalStatus(status)
                                    )
                            .getErrorsForDisplay()

            // Sets guiInfo and may set satnet. parseGuiInfo catches its own exceptions, so a
            // malformed reply never stops the rest of this method.
            parseGuiInfo(status, info)

            // EsNo is read from the second element of Arguments, but only when the Demodulator
            // state is "ok". For example, the arguments ["x","12.5"] give 12.5. In every other
            // case the value is -1.0.
            info.esno =
                    if ("ok" == status.getJSONObject("Demodulator").getString("State") &&
                                    status.getJSONObject("Demodulator").getJSONObject("Message")
                                            .has("Arguments")
                    )
                            status.getJSONObject("Demodulator")
                                    .getJSONObject("Message")
                                    .getJSONArray("Arguments")
                                    .getString(1)
                                    .toDouble()
                    else -1.0

            // The raw state strings are stored without any change.
            info.rxCode = status.getJSONObject("Demodulator").getString("State")
            info.txCode = status.getJSONObject("Satellite").getString("State")

            val softwareDownloadText =
                    status.getJSONObject("Software").getJSONObject("SWDownloadMessage").getString(
                            "TextId"
                    )
            // A non-blank TextId counts as a download in progress, and only then is the formatted
            // message set.
            info.isSoftwareDownloadInProgress = softwareDownloadText.isNotBlank()
            if (info.isSoftwareDownloadInProgress) {
                val swMessage =
                        status.getJSONObject("Software").getJSONObject("SWDownloadMessage")
                info.softwareDownloadMessage = NewtecMessageFormatter.format(swMessage)
            }
        }

        if (scopeSet.contains(Scope.COMMISSIONING_STATUS)) {
            val response = connection.execute("GetHostname") as JSONObject
            val hostname = response.getString("Hostname")
            // The hostname is matched only when it contains no "-". The greedy regex takes the
            // text between the first and last slash, so "a/b/c/d" gives "b/c". A hostname with no
            // such pair, or one that contains "-", gives null.
            info.sitTextId =
                    if (!hostname.contains("-", true)) Regex("/(.+)/").find(hostname)?.groups?.get(
                            1
                    )
                                    ?.value
                    else null

            // This reply is cast to a String, not a JSONObject. Only "done" counts as
            // commissioned.
            val installationState = connection.execute("GetInstallationState") as String
            info.isCommissioned = installationState == "done"
        }

        if (scopeSet.contains(Scope.SERIAL_NUMBER) ||
                        scopeSet.contains(Scope.MODEL) ||
                        scopeSet.contains(Scope.SOFTWARE_VERSION)
        ) {
            val response = connection.execute("GetDeviceInformation") as JSONObject
            val hardware = response.getJSONObject("Hardware")
            // modelName is filled whenever any of the three scopes is requested, not only MODEL.
            info.modelName = if (hardware.has("ModemType")) hardware.getString("ModemType") else null

            if (scopeSet.contains(Scope.MODEL)) {
                val capabilities = connection.execute("GetCapabilities") as JSONObject
                val hasWifi =
                        capabilities
                                .getJSONObject("Capabilities")
                                .getJSONObject("Wifi")
                                .getBoolean("Supported")

                // The identifier is picked from the modem type and the Wifi capability. For
                // example, MDM2010 with Wifi gives NEWTEC_DIALOG_MDM2010_WIFI. MDM3310 is matched
                // with contains, so any type name that includes it also matches. Every other type
                // gives null.
                val modelIdentifier =
                        if (info.modelName == "MDM2010" && !hasWifi) "NEWTEC_DIALOG_MDM2010"
                        else if (info.modelName == "MDM2010" && hasWifi) "NEWTEC_DIALOG_MDM2010_WIFI"
                        else if (info.modelName == "MDM2210" && !hasWifi) "NEWTEC_DIALOG_MDM2210"
                        else if (info.modelName == "MDM2210" && hasWifi) "NEWTEC_DIALOG_MDM2210_WIFI"
                        else if (info.modelName == "MDM2510" && !hasWifi) "NEWTEC_DIALOG_MDM2510"
                        else if (info.modelName == "MDM2510" && hasWifi) "NEWTEC_DIALOG_MDM2510_WIFI"
                        else if (info.modelName?.contains("MDM3310") == true && !hasWifi) "NEWTEC_DIALOG_MDM3310"
                        else if (info.modelName?.contains("MDM3310") == true && hasWifi) "NEWTEC_DIALOG_MDM3310_WIFI"
                        else if (info.modelName == "MDM3315" && !hasWifi) "NEWTEC_DIALOG_MDM3315"
                        else if (info.modelName == "MDM3315" && hasWifi) "NEWTEC_DIALOG_MDM3315_WIFI"
                        else null

                // A null identifier is passed on unchanged to the data service.
                info.model = AmaApplication.instance.dataService.getModelByIdentifier(modelIdentifier)
            }

            // Unlike ModemType, SerialNumber and both version fields are read with getString, so a
            // missing key throws.
            info.serialNumber = hardware.getString("SerialNumber")

            val software = response.getJSONObject("Software")
            info.softwareVersion = software.getString("CurrentVersion")
            info.alternateSoftwareVersion = software.getString("AlternateVersion")
        }

        if (scopeSet.contains(Scope.MAC_ADDRESS)) {
            val response = connection.execute("GetAirMACAddress") as JSONObject

            info.macAddress = response.getString("AirMACAddress")
        }

        return info
    }

    /** Parses internal modem state messages and collects a set of text messages related to current
     * state of the antenna  */
    private fun parseGuiInfo(json: JSONObject, terminalInfo: TerminalInfo) {
        // Any exception in this method is only logged. In that case guiInfo is not assigned, but a
        // satnet already set stays in place.
        try {
            var result = ""

            for (key in json.keys()) {
                // Every top-level value must be a JSONObject. A field of any other type ends the
                // loop through the catch block.
                val stateObject = json.get(key) as JSONObject

                // Each non-blank message adds a "key: text" line. For RxCarrier without a Message,
                // the Polarization TextId is added instead.
                if (stateObject.has("Message")) {
                    val message = stateObject.get("Message") as JSONObject
                    val parsed = NewtecMessageFormatter.format(message)
                    if (parsed.isNotBlank()) {
                        result += "$key: $parsed\n"

                        // For the Demodulator entry, satnet becomes the text between the first and
                        // last double quote of the formatted message. For example, Locked "NetA"
                        // gives NetA.
                        val regex = Regex("\"(.+)\"")
                        if ("Demodulator" == key) {
                            val matchResult = regex.find(parsed)
                            if (matchResult != null) terminalInfo.satnet =
                                    matchResult.groupValues[1]
                        }
                    }
                } else if ("RxCarrier" == key && stateObject.has("Polarization")) {
                    val polarization = stateObject.get("Polarization") as JSONObject
                    result += "Polarization: ${polarization.opt("TextId")}\n"
                }
            }

            // Trimming removes the final newline, and an empty result is stored as null.
            result = result.trim()

            terminalInfo.guiInfo = if (result.isNotBlank()) result else null

        } catch (e: Exception) {
            L.expected(e)
        }
    }

    /**
     * Restarts the installation and sets up beam data for the first beam the modem reports, with
     * one carrier. It then validates the ODU type and beam pair, activates both, and verifies the
     * result. It throws a TaskException when the pair is invalid, the installation state is not
     * pointing_initial, or the active beam does not match.
     */
    suspend fun configureTerminal(carrier: NewtecCarrier, odu: Odu, model: Model, timeSlice: Int?) {
        connection.execute("RestartInstallation")

        // Waits ten seconds between the restart and the beam query. The delay suspends the
        // coroutine instead of blocking the thread.
        delay(TimeUnit.SECONDS.toMillis(10))

        val foundBeams = connection.execute("GetExistingBeams") as JSONObject
        // Only the first beam is used. An empty Beams array makes getInt throw a JSONException.
        val beamId = foundBeams.getJSONArray("Beams").getInt(0)

        // Only the model identifier NEWTEC_DIALOG_MDM3300 uses dvbs2_acm. All other models are
        // timesliced.
        val tsMode =
                if (model.identifier == "NEWTEC_DIALOG_MDM3300") "dvbs2_acm" else "dvbs2x_timesliced"

        // Even though we define a carrier as 2 carriers, we actually use only 1
        // second carrier data should be zeroed.
        val initialCarrier =
                mapOf(
                        "TimeSliceNumber" to if (tsMode == "dvbs2x_timesliced") timeSlice ?: 1 else 0,
                        "Freq" to (carrier.frequency * 1_000_000).toLong(),
                        "SymbolRate" to (carrier.symbolRate * 1_000_000).toLong(),
                        "TSMode" to tsMode,
                        "Polarization" to carrierPolarisationToNewtecId(carrier.polarizationRx),
                        "Enabled" to true
                )

        // This is the disabled second initial slot, with zero frequency and symbol rate and a
        // fixed acm mode.
        val secondarySlot =
                mapOf(
                        "TimeSliceNumber" to 1,
                        "Freq" to 0,
                        "SymbolRate" to 0,
                        "TSMode" to "dvbs2_acm",
                        "Polarization" to 0,
                        "Enabled" to false
                )

        // This is the disabled second pointing slot. It differs from secondarySlot only by using
        // tsMode.
        val secondaryPointingSlot =
                mapOf(
                        "TimeSliceNumber" to 1,
                        "Freq" to 0,
                        "SymbolRate" to 0,
                        "TSMode" to tsMode,
                        "Polarization" to 0,
                        "Enabled" to false
                )

        // Both carrier 1 entries reuse initialCarrier: the pointing entry wraps it under
        // "Carrier". For example, a frequency of 12 is sent as 12000000, and a timesliced model
        // with a null timeSlice sends TimeSliceNumber 1. OrbitalDegrees is the absolute longitude,
        // and the hemisphere is sent as a separate lowercase name.
        val params =
                mapOf(
                        "InitialCarrier1" to initialCarrier,
                        "PointingCarrier1" to mapOf("Carrier" to initialCarrier),
                        "InitialCarrier2" to secondarySlot,
                        "PointingCarrier2" to mapOf("Carrier" to secondaryPointingSlot),
                        "PolarizationSkew" to 0.0,
                        "OrbitalDegrees" to abs(carrier.beam.satellite.longitude.asDecimal()),
                        "SatLatitudeVariance" to 0.0,
                        "MaxSkew" to 0.0,
                        "DefaultInitialCarrier" to 1,
                        "DefaultPointingCarrier" to 1,
                        "Hemisphere" to carrier.beam.satellite.longitude.hemisphere().name.lowercase(Locale.getDefault()),
                        "TxPolarization" to 0,
                        "AcuXString" to "",
                        "BeamName" to "",
                        "Cost" to 0,
                        "AutomaticPointingTimeout" to 210_000,
                        "GxtFileName" to "",
                        "ExclusionZones" to arrayOf<String>(),
                        "BeamId" to beamId
                )
        connection.execute("SetBeamData", params = params)

        // The modem checks the pair before it is applied. An invalid pair throws before
        // SetActiveODUType is sent.
        val odutypeBeamIdCombination =
                connection.execute(
                        "CheckODUTypeBeamIdCombination",
                        params = mapOf("ODUTypeId" to odu.idOnModem, "BeamId" to beamId)
                ) as JSONObject
        if (!odutypeBeamIdCombination.getBoolean("CombinationValid")) {
            throw TaskException("BeamId: $beamId and ODUId: ${odu.idOnModem} combination not valid!")
        }

        connection.execute("SetActiveODUType", mapOf("ODUTypeId" to odu.idOnModem))
        connection.execute("SetActiveBeam", mapOf("AutoBeamSelection" to false, "BeamId" to beamId))

        // The state check runs before the beam is read back. Both ActiveBeamId and BeamId must
        // equal the configured beam.
        checkInstallationState(connection, "pointing_initial")
        val activeBeamCheck = connection.execute("GetActiveBeam") as JSONObject
        if (activeBeamCheck.getInt("ActiveBeamId") != beamId ||
                        activeBeamCheck.getInt("BeamId") != beamId
        ) {
            throw TaskException(
                    "Failed to set active beamId $beamId, modem returned activeBeamId: ${activeBeamCheck.getInt("ActiveBeamId")} beamId:${activeBeamCheck.getInt("BeamId")}"
            )
        }
    }

    /**
     * The installation state is read once, right after the command. Any state other than
     * pointing_busy throws a TaskException, with no retry.
     */
    fun startPointing() {
        connection.execute("StartPointing", mapOf("PointingCarrierId" to 10))
        checkInstallationState(connection, "pointing_busy")
    }

    /**
     * Sends StopPointing only when the modem reports pointing_busy, and then accepts done or
     * wait_operational. Only NewtecException is caught. A TaskException from the state check
     * reaches the caller.
     */
    fun stopPointing() {
        try {
            L.e("STOP_POINTING_COMMAND_BEGIN")
            val installationState = connection.execute("GetInstallationState") as String
            if (installationState == "pointing_busy") {
                connection.execute("StopPointing")
                checkInstallationState(connection, "done", "wait_operational")
            }
            L.e("STOP_POINTING_COMMAND_END")
        } catch (e: NewtecException) {
            L.e("STOP_POINTING_ERROR", e)
        }
    }

    /**
     * "RHCP" maps to 3, and every other value, including an empty string, maps to 2.
     */
    private fun carrierPolarisationToNewtecId(pol: String): Int {
        return if (pol == "RHCP") 3 else 2
    }

    /**
     * Reads the installation state once and throws a TaskException unless it equals one of the
     * given states. The message always refers to pointing mode, whichever step calls this method.
     */
    private fun checkInstallationState(connection: NewtecConnection, vararg expectedStates: String) {
        val installationState = connection.execute("GetInstallationState") as String
        if (!expectedStates.contains(installationState)) {
            throw TaskException(
                    "Failed to set antenna into pointing mode, expected installation state '${expectedStates.joinToString(
                            ", "
                    )}' found '$installationState'"
            )
        }
    }

    /**
     * Sends the command and ignores the reply.
     */
    fun tryAlternateSoftwareBank() {
        connection.execute("TryAlternativeVersion")
    }
}
