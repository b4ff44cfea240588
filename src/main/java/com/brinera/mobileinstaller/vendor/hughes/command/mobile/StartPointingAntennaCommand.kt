/*
 * Builds the tuneadapter.bin request that starts antenna pointing (TuneMode=2) for a carrier, then
 * checks the modem's ResultCode. The query takes the carrier's frequency, symbol rate and
 * satellite longitude, plus five fixed tuning constants from the companion object.
 */
package com.brinera.mobileinstaller.vendor.hughes.command.mobile

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.location.Longitude
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand
import kotlin.math.abs

/**
 * Frequency is carrier.frequency × 10 − 187500.0 and is sent as a Double. For example, 19000.0
 * gives 190000 − 187500 = 2500.0. SymbolRate is scaled by 1e6 and truncated, so 2.5 becomes
 * 2500000. The longitude is sent unsigned, and the hemisphere flag is "1" for WEST and "0"
 * otherwise.
 */
class StartPointingAntennaCommand(carrier: Carrier) : HughesCommand(
    "Admin Settings: Start the antenna pointing",
    "/cgi/tuneadapter.bin?TuneMode=2" +
            "&Frequency=" + (carrier.frequency * 10 - 187500.0) +
            "&SymbolRate=" + (carrier.symbolRate * 1e6).toInt() +
            "&LNBControl=0" +
            "&TargetLongitude=" + abs(carrier.beam.satellite.longitude.asDecimal()) +
            "&TargetHemisphere=" + if (Longitude.Hemisphere.WEST == carrier.beam.satellite.longitude.hemisphere()) {
        "1"
    } else {
        "0"
    } +
            "&EchoTime=" + ECHO_TIME +
            "&DVBMode=" + DVB_MODE +
            "&DVBS2Prog0=" + DVBS2_PROG0 +
            "&DVBS2Prog1=" + DVBS2_PROG1 +
            "&OpiMode=" + OPI_MODE
) {
    override fun processResult() {
        // A missing ResultCode also fails this check and raises CommandException.
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException(
                "Setting the Antenna Pointing configuration params were not success.. and the Result code is ${
                    properties.getProperty(
                        "ResultCode"
                    )
                }"
            )
        }
        message = "Antenna Configuration parameters were set successfully.."
    }

    // These values match those in StopPointingAntennaCommand, so both requests differ only in
    // TuneMode.
    companion object {
        private const val ECHO_TIME = "0"
        private const val DVB_MODE = "3"
        private const val DVBS2_PROG0 = "20500"
        private const val DVBS2_PROG1 = "40000"
        private const val OPI_MODE = "0"
    }
}
