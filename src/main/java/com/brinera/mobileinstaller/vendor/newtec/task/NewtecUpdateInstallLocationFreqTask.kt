/*
 * Resets the modem's installation, builds beam data from the chosen carrier and satellite, and
 * pushes it to the modem as a single beam. It then checks that beam against the ODU type, makes
 * both active and starts antenna pointing. Every step is a blocking `connection.execute` call made
 * in a fixed order, and a failed validation or state check throws `TaskException` and stops the
 * sequence. After pointing starts, terminal info is read, logged and its software version copied
 * into the shared application installation state.
 */
package com.brinera.mobileinstaller.vendor.newtec.task

import android.content.Context

import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.NewtecCarrier
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection

import java.util.Locale
import kotlin.math.abs

import org.json.JSONObject

/**
 * Runs as a `BaseTask` returning `true` on success; `api` defaults to a `NewtecApi` built on the
 * same connection, so both talk to the same modem.
 */
class NewtecUpdateInstallLocationFreqTask(
        context: Context,
        private val connection: NewtecConnection,
        loadingmsg: String,
        failMessage: String,
        private val carrier: NewtecCarrier,
        private val oduId: Int,
        callback: BaseTask.BaseTaskExecutionCallback<Boolean>,
        private val api: NewtecApi = NewtecApi(connection)
) : BaseTask<Void, Boolean>(context, loadingmsg, callback, failMessage) {

    override fun executeMethod(): Boolean {

        L.event(L.Event.INSTALLATION_STARTED)
        connection.execute("RestartInstallation")
        // Blocks the task thread for 10 seconds after the restart before beams are queried.
        Thread.sleep(10000)
        val beamsJson = connection.execute("GetExistingBeams") as JSONObject
        // Only the first entry of "Beams" is used; an empty array makes `getInt(0)` throw
        // `JSONException`.
        val beamId: Int = beamsJson.getJSONArray("Beams").getInt(0)

        // Values are scaled by one million and truncated, e.g. 12.5 becomes 12500000.
        val freqInLong = (carrier.frequency * 1000000).toLong()
        val symbolRateInLong = (carrier.symbolRate * 1000000).toLong()
        // The longitude is sent unsigned; its side is carried separately by the lowercased
        // hemisphere name.
        val customOrbitalDegrees = abs(carrier.beam.satellite.longitude.asDecimal())
        val customHemisphere = carrier.beam.satellite.longitude.hemisphere().name.lowercase(Locale.getDefault())
        val rx1Polarization = carrierPolarisationToNewtecId(carrier.polarizationRx)
        val pointingCarrierId = 10;
        // Both `!!` throw `NullPointerException` if no installation state or model has been set.
        val model = AmaApplication.instance.installationState!!.model!!
        // Identifier "mdm3300" selects "dvbs2_acm" with time slice 0; every other model gets
        // "dvbs2x_timesliced" with time slice 1.
        val tsMode  = if(model.identifier == "mdm3300"){"dvbs2_acm"}else{"dvbs2x_timesliced"}
        val timeSliceNumber =  if(tsMode == "dvbs2x_timesliced"){1}else{0}

        // Only carrier 1 is enabled; carrier 2 is sent disabled with zero frequency and rate, and
        // both defaults select carrier 1.
        val beamData = mapOf(
                "InitialCarrier1" to mapOf("TimeSliceNumber" to timeSliceNumber, "Freq" to freqInLong, "SymbolRate" to symbolRateInLong, "TSMode" to tsMode, "Polarization" to rx1Polarization, "Enabled" to true),
                "PointingCarrier1" to mapOf("Carrier" to mapOf("TimeSliceNumber" to timeSliceNumber, "Freq" to freqInLong, "SymbolRate" to symbolRateInLong, "TSMode" to tsMode, "Polarization" to rx1Polarization, "Enabled" to true)),
                "InitialCarrier2" to mapOf("TimeSliceNumber" to 1, "Freq" to 0, "SymbolRate" to 0, "TSMode" to "dvbs2_acm", "Polarization" to 0, "Enabled" to false),
                "PointingCarrier2" to mapOf("Carrier" to mapOf("TimeSliceNumber" to 1, "Freq" to 0, "SymbolRate" to 0, "TSMode" to tsMode, "Polarization" to 0, "Enabled" to false)),
                "PolarizationSkew" to 0.0,
                "OrbitalDegrees" to customOrbitalDegrees,
                "SatLatitudeVariance" to 0.0,
                "MaxSkew" to 0.0,
                "DefaultInitialCarrier" to 1,
                "DefaultPointingCarrier" to 1,
                "Hemisphere" to customHemisphere,
                "TxPolarization" to 0,
                "AcuXString" to "",
                "BeamName" to "",
                "Cost" to 0,
                "AutomaticPointingTimeout" to  210000,
                "GxtFileName" to "",
                "ExclusionZones" to arrayOf<String>(),
                "BeamId" to beamId,
        )

        connection.execute("SetBeamData", beamData)

        // Validation runs after the beam data is stored, so the beam id refers to the data just
        // sent.
        val combination = connection.execute("CheckODUTypeBeamIdCombination", mapOf("ODUTypeId" to oduId, "BeamId" to beamId)) as JSONObject
        if (!combination.getBoolean("CombinationValid")) throw TaskException("BeamId: $beamId and ODUId: $oduId combination not valid!")

        connection.execute("SetActiveODUType", mapOf("ODUTypeId" to oduId))


        connection.execute("SetActiveBeam", mapOf("AutoBeamSelection" to false, "BeamId" to beamId))

        // After activation the modem must report "pointing_initial", or the task stops before
        // pointing.
        checkInstallationState(connection, "pointing_initial")

        val activeBeamData = connection.execute("GetActiveBeam") as JSONObject
        // Both the active id and the reported beam id must equal the configured one.
        if (activeBeamData.getInt("ActiveBeamId") != beamId || activeBeamData.getInt("BeamId") != beamId)
            throw TaskException("Failed to set active beamId $beamId, modem returned activeBeamId: ${activeBeamData.getInt("ActiveBeamId")} beamId:${activeBeamData.getInt("BeamId")}")


        connection.execute("StartPointing", mapOf("PointingCarrierId" to pointingCarrierId))

        // A state other than "pointing_busy" here means pointing did not start.
        checkInstallationState(connection, "pointing_busy")

        var statusAfterPointing = api.getTerminalInfo()
        L.event(L.Event.POINTING_STARTED, linkedMapOf(
                "terminal.software.version" to statusAfterPointing.softwareVersion,
                "terminal.serial_number" to statusAfterPointing.serialNumber,
                "terminal.model" to statusAfterPointing.modelName,
                "terminal.latitude" to statusAfterPointing.vsatLatitude,
                "terminal.longitude" to statusAfterPointing.vsatLongitude,
                "terminal.text_id" to statusAfterPointing.sitTextId))

        // The version is stored only when `terminalInfo` already exists; a null `terminalInfo`
        // skips the assignment.
        AmaApplication.instance.installationState!!.terminalInfo?.softwareVersion = statusAfterPointing.softwareVersion
        return true
    }

    override fun afterExecute(result: Boolean?, callback: BaseTaskExecutionCallback<Boolean>?) {
        // A false or null result with no recorded exception triggers no callback at all.
        if (true == result) callback?.onSuccess(true)
        else if (ex != null) callback?.onError(Exception(ex))
    }

    /**
     * "RHCP" maps to 3; any other string maps to 2.
     */
    private fun carrierPolarisationToNewtecId(pol: String): Int = when (pol) {
        "RHCP" -> 3
        else -> 2
    }

    companion object {
        /**
         * Passes when the reported state equals any of the expected states; otherwise it throws
         * with the same pointing-mode message whichever step called it.
         */
        fun checkInstallationState(connection: NewtecConnection, vararg expectedStates: String) {
            val state = connection.execute("GetInstallationState") as String
            if (!listOf(*expectedStates).contains(state))
                throw TaskException("Failed to set antenna into pointing mode, expected installation state '${expectedStates.joinToString(", ")}' found '$state'")
        }
    }
}
