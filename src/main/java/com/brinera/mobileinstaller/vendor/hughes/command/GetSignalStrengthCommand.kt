/*
 * Sends a request to /cgi/getsignalstrength.bin through HughesCommand, keeps only CurrentLockMode
 * from the response, and turns lock-mode codes into display text.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class GetSignalStrengthCommand : HughesCommand("Admin Settings: Loading the signal strength details", "/cgi/getsignalstrength.bin") {

    var currentLockMode: String? = null
        private set

    override fun processResult() {
        currentLockMode = properties.getProperty("CurrentLockMode")
    }

    /**
     * The match is on the exact string, so " 1" or "4" falls to the else branch. The parameter is
     * non-null, so a null currentLockMode must be handled before calling.
     */
    fun formatCurrentLockMode(lockMode: String) =
        when (lockMode) {
            "0" -> "Not Locked"
            "1" -> "Locked to the correct Network"
            "2" -> "Locked to the Wrong Network"
            "3" -> "Locked to the un known Network"
            else -> "Not Locked, ASG Saturated"
        }
}
