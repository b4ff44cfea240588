/*
 * Sends a registration server address and encryption mode to the startsbc endpoint, accepts only
 * ResultCode "0" by setting message, and otherwise throws with the code returned.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

/**
 * Both arguments are placed into the query string exactly as given, when the object is
 * constructed.
 */
class StartSBCCommand(regServerAddress: String, encryptMode: String) : HughesCommand("Admin Settings: Setting the Start SBC",
    "/cgi/startsbc.bin?RegServerAddr=$regServerAddress&EncryptMode=$encryptMode") {

    override fun processResult() {
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException(
                    "Setting the start SBC configuration command were not success.. " +
                            "and the Result code is ${properties.getProperty("ResultCode")}"
            )
        }
        message = "Start SBC configuration command set successfully.."
    }
}
