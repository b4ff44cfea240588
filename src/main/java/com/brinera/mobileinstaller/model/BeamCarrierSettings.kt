/*
 * Keeps fixed LNB parameter tables for two adapter types and copies the matching values into a
 * LnbProperties object. It also formats the hub's DNS servers for display. The tables are parallel
 * arrays: index i in each one belongs to LNB_ADAPTER[i]. Adding an adapter therefore means
 * appending to every array at the same position.
 */
package com.brinera.mobileinstaller.model

import android.content.res.Resources
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.vendor.hughes.command.LnbProperties

/**
 * LNB settings per adapter type.
 *
 * Possibly in some cases these values have a different meaning than the original
 * field suggests.
 */
object BeamCarrierSettings {

    const val LNB_HN9294XX = "HN92XX"

    const val LNB_HN9698XX = "HN9698XX"

    private val LNB_ADAPTER = arrayOf(LNB_HN9294XX, LNB_HN9698XX)

    private val PARTNUMBER  = arrayOf("1500825", "Vermeer_LNB")
    private val KHZ22SIGNAL = arrayOf("0", "0")
    private val KHZ22OFFLO  = arrayOf("18.75", "21.15")
    private val KHZ22ONLO = arrayOf("18.75", "17.35")
    private val OTAFREQLOEDGE22KOFF = arrayOf("19.7", "19.7")
    private val OTAFREQHIEDGE22KOFF = arrayOf("20.2", "20.2")
    private val OTAFREQLOEDGE22KON = arrayOf("19.7", "18.3")
    private val OTAFREQHIEDGE22KON = arrayOf("20.2", "19.3")
    private val TOTALFREQSTABILITY = arrayOf("0", "0")


    /**
     * An empty DNS list shows N/A for both entries. Otherwise index 0 is shown as primary and
     * index 1 as secondary, so the non-empty case needs at least two entries.
     */
    fun getFormattedDNSFromHub(carrier: Carrier, res: Resources): String {
        return if (carrier.hub.groundStation.dnsList.isEmpty()) {
            res.getString(R.string.primary_dns) + ": N/A\n" + res.getString(R.string.secondary_dns) + ": N/A"
        } else {
            res.getString(R.string.primary_dns)   + ": " + carrier.hub.groundStation.dnsList[0].hostAddress + "\n" +
                res.getString(R.string.secondary_dns) + ": " + carrier.hub.groundStation.dnsList[1].hostAddress
        }
    }

    /**
     * Applies the LNB values of the given adapter type to the properties
     */
    fun updateLnbProperties(lnbProperties: LnbProperties, adapterType: String) {
        // -1 marks that no match was found. The loop does not break, so if a name appeared twice
        // the last match would win.
        var adapterIndex = -1

        for (i in LNB_ADAPTER.indices) {
            if (LNB_ADAPTER[i] == adapterType) {
                adapterIndex = i
            }
        }

        // An unknown type throws before any property is written, so lnbProperties is left
        // unchanged.
        if (adapterIndex == -1) {
            throw Exception("Unknown LNB configuration for modem type: $adapterType")
        }

        // Example: adapterType HN9698XX gives index 1, so khz22OffLo becomes "21.15" and khz22OnLo
        // becomes "17.35". All values are stored as strings.
        lnbProperties.partNumber          = PARTNUMBER[adapterIndex]
        lnbProperties.khz22Signal         = KHZ22SIGNAL[adapterIndex]
        lnbProperties.khz22OffLo          = KHZ22OFFLO[adapterIndex]
        lnbProperties.khz22OnLo           = KHZ22ONLO[adapterIndex]
        lnbProperties.otaFreqLoedge22kOff = OTAFREQLOEDGE22KOFF[adapterIndex]
        lnbProperties.otaFreqHiedge22kOff = OTAFREQHIEDGE22KOFF[adapterIndex]
        lnbProperties.otaFreqLoedge22kOn  = OTAFREQLOEDGE22KON[adapterIndex]
        lnbProperties.otaFreqHiedge22kOn  = OTAFREQHIEDGE22KON[adapterIndex]
        lnbProperties.totalFreqStability  = TOTALFREQSTABILITY[adapterIndex]
    }
}
