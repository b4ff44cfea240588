/*
 * Builds a GetTerminalStatus from the terminal's status JSON by copying each section's Message and
 * State strings into its model class. MOOB and Wi-Fi are optional and become null when absent.
 * Demodulator, Ethernet, RxCarrier, Satellite and Software are required; if a section or one of
 * its fields is missing, org.json throws JSONException and the whole mapping fails.
 */
package com.brinera.mobileinstaller.vendor.newtec

import com.brinera.mobileinstaller.vendor.newtec.Models.Demodulator
import com.brinera.mobileinstaller.vendor.newtec.Models.Ethernet
import com.brinera.mobileinstaller.vendor.newtec.Models.GetTerminalStatus
import com.brinera.mobileinstaller.vendor.newtec.Models.Moob
import com.brinera.mobileinstaller.vendor.newtec.Models.RxCarrier
import com.brinera.mobileinstaller.vendor.newtec.Models.Satellite
import com.brinera.mobileinstaller.vendor.newtec.Models.Software
import com.brinera.mobileinstaller.vendor.newtec.Models.Wifi

import org.json.JSONObject

class NewtecResponseMapper {
    companion object {
        /**
         * RxCarrier is reduced to its Polarization. Software also carries SWDownloadMessage
         * alongside its Message and State.
         */
        fun getTerminalStatus(requestDataJson: JSONObject): GetTerminalStatus {
            // has checks only that the section exists, so a MOOB object that lacks Message or
            // State still throws.
            val MOOB: Moob? = if (requestDataJson.has("MOOB"))
                Moob(
                    requestDataJson.getJSONObject("MOOB").getString("Message"),
                    requestDataJson.getJSONObject("MOOB").getString("State")
                )
            else null
            val wifi: Wifi? = if (requestDataJson.has("Wi-Fi"))
                Wifi(
                    requestDataJson.getJSONObject("Wi-Fi").getString("Message"),
                    requestDataJson.getJSONObject("Wi-Fi").getString("State")
                )
            else null

            // The sections are passed positionally in a fixed order, with the nullable MOOB in
            // third place and wifi last. NewtecErrorProcessor later scans the Message strings of
            // Demodulator, Ethernet, Satellite and Software.
            return GetTerminalStatus(
                Demodulator(
                    requestDataJson.getJSONObject("Demodulator").getString("Message"),
                    requestDataJson.getJSONObject("Demodulator").getString("State")
                ),
                Ethernet(
                    requestDataJson.getJSONObject("Ethernet").getString("Message"),
                    requestDataJson.getJSONObject("Ethernet").getString("State")
                ),
                MOOB,
                RxCarrier(
                    requestDataJson.getJSONObject("RxCarrier").getString("Polarization")
                ),
                Satellite(
                    requestDataJson.getJSONObject("Satellite").getString("Message"),
                    requestDataJson.getJSONObject("Satellite").getString("State")
                ),
                Software(
                    requestDataJson.getJSONObject("Software").getString("Message"),
                    requestDataJson.getJSONObject("Software").getString("SWDownloadMessage"),
                    requestDataJson.getJSONObject("Software").getString("State")
                ),
                wifi
            )
        }
    }
}
