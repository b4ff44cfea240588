/*
 * Builds a request to the modem's setlnb.bin endpoint from an LnbProperties instance and then
 * checks the ResultCode in the modem's reply. The nine LNB fields are appended as query parameters
 * in a fixed order, each as its plain string form.
 */
package com.brinera.mobileinstaller.vendor.hughes.command.mobile

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand
import com.brinera.mobileinstaller.vendor.hughes.command.LnbProperties

class SetLNBReceiverCommand(lnbProperties: LnbProperties) : HughesCommand(
    "Admin Settings: Setting the receiver properties",
    "/cgi/setlnb.bin?PartNumber=" + lnbProperties.partNumber +
            "&22KHzSignal=" + lnbProperties.khz22Signal +
            "&22KHzOffLO=" + lnbProperties.khz22OffLo +
            "&22KHzOnLO=" + lnbProperties.khz22OnLo +
            "&OTAFreqLoEdge22KOff=" + lnbProperties.otaFreqLoedge22kOff +
            "&OTAFreqHiEdge22KOff=" + lnbProperties.otaFreqHiedge22kOff +
            "&OTAFreqLoEdge22KOn=" + lnbProperties.otaFreqLoedge22kOn +
            "&OTAFreqHiEdge22KOn=" + lnbProperties.otaFreqHiedge22kOn +
            "&TotalFreqStability=" + lnbProperties.totalFreqStability
) {
    override fun processResult() {
        // Any ResultCode other than "0" throws a CommandException, and so does a missing one,
        // because null is not equal to "0". When that happens, message is left unset.
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException("Setting the LNB Reciever configuration params was not successful.. and the Result code is ${
                properties.getProperty(
                    "ResultCode"
                )
            }. If the modem is already commissioned try factory reseting it first."
            )
        }
        message = "LNB Reciever Configuration parameters were set successfully.."
    }
}
