/*
 * Turns a terminal status into installer advice by scanning the demodulator, Ethernet, satellite
 * and software messages for known substrings. getErrors passes each message to findErrors, which
 * walks a fixed table of substring-to-advice pairs and collects the advice for every key the
 * message contains. The four resulting lists go into GetTerminalStatusErrors in that same order.
 */
package com.brinera.mobileinstaller.vendor.newtec

import com.brinera.mobileinstaller.vendor.newtec.Models.GetTerminalStatus
import com.brinera.mobileinstaller.vendor.newtec.Models.GetTerminalStatusErrors

class NewtecErrorProcessor {
    companion object {
        /**
         * Only these four message fields are checked, each on its own, so one section's text never
         * yields advice for another; MOOB, Wi-Fi and RxCarrier are not inspected.
         */
        fun getErrors(getTerminalStatus: GetTerminalStatus): GetTerminalStatusErrors {
            return GetTerminalStatusErrors(
                findErrors(getTerminalStatus.demodulator.message),
                findErrors(getTerminalStatus.ethernet.message),
                findErrors(getTerminalStatus.satellite.message),
                findErrors(getTerminalStatus.software.message)
            )
        }

        private fun findErrors(message: String): List<String> {
            // The table is rebuilt on every call. mapOf keeps insertion order, so advice comes out
            // in table order, not in the order the errors appear in the message.
            val errorsMap = getErrorsMap()
            val errorsFound = mutableListOf<String>()

            for (entry in errorsMap) {
                val key = entry.key
                val value = entry.value

                // This is a plain case-sensitive substring match, so one message can hit several
                // keys. Some keys share identical advice text, so the list may hold the same
                // string twice; a message with both the Error 050 and the Unknown satellite text
                // is an example. An empty message matches nothing and gives an empty list.
                if (message.contains(key)) {
                    errorsFound.add(value)
                }
            }

            return errorsFound.toList()
        }

        private fun getErrorsMap(): Map<String, String> {
            // The first three keys are compact JSON fragments, matched only when the message
            // carries exactly that text with no spaces. The rest are plain phrases.
            return mapOf(
                """
                    {"TextId":"Idle"}
                """.trimIndent() to "Please restart the installation." +
                        " If problem persists contact your operator",

                """
                    {"TextId":"Warning"}
                """.trimIndent() to "You may have a static IP assigned. This may affect the installation." +
                        " (This can apear on Temrinal Connection Activity)",

                """
                    {"TextId":"Error"}
                """.trimIndent() to "Please ensure your AP it not set to 192.168.1.1 or 192.168.0.1 as it may conflict with the modem.",

                "satellite network lookup" to "Please contact you operator to make sure your device is configured correctly." +
                        " Include MAC address. ",


                "The detected ODU does not match the selected ODU" to "Please contact your operator",


                "Error 001 - Awaiting installer action" to "Please restart the installation." +
                        " If problem persists, contact your operator",


                "Error 020 - Terminal specific forward carrier lookup is ongoing" to "OK",


                "Error 050 - Network login failed" to "Please do a modem factory reset and " +
                        "restart the installation. If problem persists, contact your operator",


                "Error 055 - Network layer configuration failed - fetching of terminal config failed" to
                        "Please do a modem factory reset and " +
                        "restart the installation. If problem persists, contact your operator ",


                "Error 045 - Synchronization lost" to "Please do a modem factory reset and " +
                        "restart the installation. If problem persists, contact your operator",


                "Error 070 - Network connectivity lost" to "Please do a modem factory reset and " +
                        "restart the installation. If problem persists, contact your operator",


                "No lock on satellite" to "OK",


                "Correct satellite - wrong polarization" to "OK?",


                "Correct satellite, pointed optimally" to "OK",


                "Correct satellite, not pointed optimally" to "OK",


                "Unknown satellite" to "Please do a modem factory reset and " +
                        "restart the installation. If problem persists, contact your operator"
            )
        }
    }
}
