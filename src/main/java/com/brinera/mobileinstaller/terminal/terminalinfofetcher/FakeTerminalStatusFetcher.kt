/*
 * Simulates a terminal: fetchInfo reads the terminal address from the installation state, then
 * returns fixed info or fails for two set addresses, and otherwise fails about one call in three
 * or returns the fixed info with a generated esno. The signal comes from randomSignalPercentage,
 * which keeps its last value and a call counter in the instance, so successive successful calls
 * form a drifting series; failing calls never advance it.
 */
package com.brinera.mobileinstaller.terminal.terminalinfofetcher

import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.TerminalInfo
import java.net.URI
import java.util.Random

class FakeTerminalStatusFetcher : TerminalInfoFetcher {
    private var lastSignalPercentage: Double = 0.0
    /**
     * Counts calls to randomSignalPercentage; while it is below the threshold of 20, each call
     * returns 120.
     */
    private var keepInitialSignalGoodCount: Int = 0
    private val keepInitialSignalGoodThreshold = 20
    private var isOk = true

    @Throws(HttpClientException::class)
    override fun fetchInfo(vararg scope: TerminalInfoFetcher.Scope): TerminalInfo {

        // Both the installation state and its terminal address must be set, or the !! operators
        // throw NullPointerException before anything else happens.
        val terminalIp = AmaApplication.instance.installationState!!.terminalIp!!

        if (terminalIp == URI("http://192.168.1.300")) {
            return getTerminalInfoObject()
        }

        if (terminalIp == URI("http://192.168.1.301")) { // Throwing an exception
            throw HttpClientException("Failed to fetch terminal info")
        }

        // Math.random() * 100 truncates to 0..99, and 34 of those values are multiples of 3, so
        // about one call in three throws.
        isOk = (Math.random() * 100).toInt() % 3 != 0
        if (!isOk) {
            throw HttpClientException("Failed to fetch terminal info")
        }
        return getTerminalInfoObject().apply {
            // The left operand runs first, so a target level of 0 or below is already replaced by
            // 14 when it is read here; for example 120 * 14 / 100 gives esno 16.8.
            esno =
                randomSignalPercentage() * AmaApplication.instance.installationState!!.targetSignalLevel / 100
        }
    }

    private fun randomSignalPercentage(): Double {
        if(AmaApplication.instance.installationState!!.targetSignalLevel <= 0)
            AmaApplication.instance.installationState!!.targetSignalLevel = 14.0
        val oldValue = lastSignalPercentage
        // keep the signal good for the first calls
        var newValue = 120.0
        if (keepInitialSignalGoodCount >= keepInitialSignalGoodThreshold) {
            // The first call after the 20 good ones sees 120 and drops to 15, and any later value
            // pushed to 120 or above restarts there the same way.
            newValue = if (oldValue <= 0 || oldValue >= 120) {
                15.0
            } else if (oldValue < 75) { // up a lot
                val increaseStep: Double =
                    if (Random().nextInt() % 10 == 0) { // about one time in ten, make a jump to speed up
                        20.0
                    } else {
                        4.0
                    }
                oldValue + increaseStep
            } else if (oldValue > 105) { // going either down or up a bit, sometimes dropping a lot
                if (Random().nextBoolean()) {
                    oldValue - 1
                } else {
                    oldValue + 2
                }.let {
                    if (Random().nextInt() % 20 == 0) {
                        it - 40
                    } else {
                        it
                    }
                }
            } else { // "in range": can go up or down
                // nextInt can be negative, so remainders -1 and -2 fall to the else branch: about
                // a third of calls step down 1, a sixth step up 4 and half step up 1.
                when (Random().nextInt() % 3) {
                    0 -> oldValue - 1
                    1 -> oldValue + 4
                    else -> oldValue + 1
                }
            }
        }
        lastSignalPercentage = newValue
        keepInitialSignalGoodCount++
        return newValue
    }

    companion object {
        fun getTerminalInfoObject(): TerminalInfo {
            return TerminalInfo(
                vendor = Vendor.NEWTEC_DIALOG,
                softwareVersion = "4.4.2.1",
                alternateSoftwareVersion = "4.4.2.0",
                serialNumber = "serialNumber",
                macAddress = "01:23:45:67:89:AB",
                sitTextId = "sitTextId",
                rxCode = "rxCode",
                txCode = "txCode",
                vsatLatitude = "vsatLatitude",
                vsatLongitude = "vsatLongitude",
                satLongitude = "satLongitude",
                modelName = "MDM2510",
                model = AmaApplication.instance.dataService.getModelByIdentifier("NEWTEC_DIALOG_MDM2510"),
                isCommissioned = false,
                guiInfo = "info info",
                rxPolarisation = "rx polarization"
            )
        }
    }

}
