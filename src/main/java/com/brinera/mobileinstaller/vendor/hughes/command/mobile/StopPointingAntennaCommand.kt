/*
 * Builds the tuneadapter.bin request with TuneMode=0, which stops antenna pointing, and then
 * checks the modem's reply. All other parameters are derived exactly as in
 * StartPointingAntennaCommand, from the same carrier fields and the same constants.
 */
package com.brinera.mobileinstaller.vendor.hughes.command.mobile

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.location.Longitude
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand
import kotlin.math.abs

/**
 * For a carrier frequency of 19000.0, Frequency is 19000.0 × 10 − 187500.0 = 2500.0. The sign of
 * the longitude is dropped, and west is carried only by TargetHemisphere=1.
 */
class StopPointingAntennaCommand(carrier: Carrier) : HughesCommand(
    "Admin Settings: Stop the antenna pointing",
    "/cgi/tuneadapter.bin?TuneMode=0" +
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
        // Anything but "0", including null, throws CommandException. On success, message gets the
        // same text used by the start command.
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

    companion object {
        private const val ECHO_TIME = "0"
        private const val DVB_MODE = "3"
        private const val DVBS2_PROG0 = "20500"
        private const val DVBS2_PROG1 = "40000"
        private const val OPI_MODE = "0"
    }
}
