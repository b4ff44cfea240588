/*
 * Asks the terminal to reset through its resetvsat endpoint; only ResultCode "0" leaves an
 * instruction in message, and any other or missing code throws CommandException.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class ResetVsatCommand : HughesCommand("Admin Settings: Resetting the vsat", "/cgi/resetvsat.bin") {

    override fun processResult() {
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException(
                "Reboot VSAT was not success.. please manually reboot the terminal"
            )
        }
        message =
            "Issued the command successfully, wait for the LAN light to be back in order to proceed further.."
    }
}
