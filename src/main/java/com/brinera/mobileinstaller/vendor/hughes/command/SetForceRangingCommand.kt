/*
 * Issues the forceranging request with the fixed query Type=1 and checks the reply: a ResultCode
 * other than "0", including none, throws CommandException quoting that code, otherwise message
 * reports success.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class SetForceRangingCommand : HughesCommand("Admin Settings: Setting the Force Ranging properties", "/cgi/forceranging.bin?Type=1") {

    override fun processResult() {
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException(
                    "Setting the Force Ranging configuration params were not success.. " +
                            "and the Result code is ${properties.getProperty("ResultCode")}"
            )
        }
        message = "Force Ranging Configuration parameters were set successfully.."
    }
}
