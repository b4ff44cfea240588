/*
 * Queries the terminal's getsbcstatus endpoint and keeps the two values it reports, the current
 * state code and the error code, for callers to read once the command has run. processResult reads
 * both values from the response properties inherited from HughesCommand, then rejects any response
 * whose ResultCode is not "0". The companion formatters turn these numeric-string codes into
 * readable text, so a caller can pass a non-null sbcCurrentState or sbcErrorCode to formatSBCState
 * or formatSBCErrorCode.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class MonitorSBCStatusCommand : HughesCommand("Admin Settings: Monitoring SBC Status", "/cgi/getsbcstatus.bin") {

    /**
     * Null until processResult runs, and null afterwards if the response has no SbcCurrState
     * entry; only this class can change it.
     */
    var sbcCurrentState: String? = null
        private set

    var sbcErrorCode: String? = null
        private set

    override fun processResult() {
        // Both fields are stored before the ResultCode check, so they hold what the response
        // carried even when processResult then throws.
        sbcCurrentState = properties.getProperty("SbcCurrState")
        sbcErrorCode = properties.getProperty("SbcErrorCode")

        // A missing ResultCode also fails this test, because only the exact string "0" counts as
        // success.
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException("Unable to set Properties")
        }
    }

    companion object {

        /**
         * Matches the exact string, so "01" or " 1" fall through to the default; an unknown code
         * keeps its value in the text, e.g. "12" gives "Sbc state: 12".
         */
        fun formatSBCState(sbcState: String): String {
            return when (sbcState) {
                "1" -> "Connecting to the Registration server"
                "2" -> "Connected to the Registration Server"
                "3" -> "Requesting Encryption/Decryption Keys"
                "4" -> "Recieved Encryption/Decryption Keys"
                "5" -> "Authentication Request"
                "6" -> "VSAT Authenticated"
                "7" -> "User Registration started"
                "8" -> "User Registration Complete"
                "9" -> "Initiating the request for configuration parameters file download"
                "10" -> "Configuration Parameters file downloading "
                "11" -> "Satellite Based Commissioning Complete"
                else -> "Sbc state: $sbcState"
            }
        }

        /**
         * Unlike formatSBCState, an unmatched code is returned unchanged, e.g. "31" gives "31".
         */
        fun formatSBCErrorCode(errorCode: String): String {
            return when (errorCode) {
                "0" -> "SBC no error"
                "1" -> "SBC unhandled registration error"
                "2" -> "SBC invalid registration state"
                "3" -> "SBC invalid configuration file"
                "4" -> "SBC invalid Receiver state"
                "5" -> "SBC Receiver is unlocked"
                "6" -> "SBC Transmitter failed to acquire correct network timing"
                "7" -> "SBC timeout occurred during satellite connection establishment"
                "8" -> "SBC failed to resolve the IP address of the registration server"
                "9" -> "SBC EEMK key downloading error"
                "10" -> "SBC authentication request error"
                "11" -> "SBC failed to authenticate the remote;"
                "12" -> "SBC parameter response file request failed;"
                "13" -> "SBC parameter response file downloading error, invalid file downloaded"
                "14" -> "SBC error occurred during connection establishment to the server"
                "15" -> "SBC IRU detached"
                "16" -> "SBC failed to connect to registration server"
                "17" -> "SBC HTTP error"
                "18" -> "SBC file system error"
                "19" -> "SBC error reading registration configuration file"
                "20" -> "SBC System error"
                "21" -> "SBC failed to load registration configuration file"
                "22" -> "SBC error encountered while trying to create authentication message"
                "23" -> "SBC error encountered while trying to create auxiliary adapter authentication message"
                "24" -> "SBC commission aborted due to receive signal error"
                "25" -> "SBC commission aborted due to transmit signal error"
                "26" -> "SBC ACP test failed"
                "27" -> "SBC failed to complete ACP"
                "28" -> "SBC ACP test has not been completed"
                "29" -> "SBC ACP failed due to IRU being disconnected"
                "30" -> "SBC failed to reallocate memory for writing parameter response file"
                else -> errorCode
            }
        }
    }

}
