/*
 * Sends a request to /cgi/adapterswapenable.bin through HughesCommand. Any ResultCode other than
 * "0" becomes a CommandException; on success, the inherited message is set.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class EnableAdapterSwapCommand : HughesCommand("Admin Settings: Enabling Adapter swap..", "/cgi/adapterswapenable.bin") {

    @Throws(CommandException::class)
    override fun processResult() {
        if (properties.getProperty("ResultCode") != "0")
            throw CommandException("Enabling Adapter swap was not success.. and the Result code is " + properties.getProperty("ResultCode"))
        // This line is reached only when ResultCode is exactly "0", because the throw above ends
        // the method first.
        message = "Enabling the Adapter swap was successful.."
    }
}
