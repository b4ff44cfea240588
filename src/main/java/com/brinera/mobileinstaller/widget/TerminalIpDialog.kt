/*
 * Shows a text input dialog limited to 64 characters and prefilled with the given address. On OK
 * the trimmed text is parsed as an http URI, stored as the terminal address in the installation
 * state, logged and passed to the caller. Cancel is simply forwarded to the caller.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import java.net.URI
import java.net.URISyntaxException

/**
 * display input dialog for setting the terminal IP manually
 */
class TerminalIpDialog {

    fun show(context: Context, defaultIp: String, callback: TerminalIpCallback) {
        DisplayHelper.showInputDialog(context,
            context.getString(R.string.terminalipaddress),
            "text",
            64,
            defaultIp,
            object : DisplayHelper.DialogCallback {
                override fun onOk(text: String) {
                    // The trimmed text becomes the terminal address. Input is limited to 64
                    // characters.
                    val ip = text.trim()
                    val uri = try {
                        URI("http://$ip")
                    } catch (e: URISyntaxException) {
                        // A syntax error is rethrown with a localized message, so neither the
                        // stored address nor the callback is touched.
                        throw IllegalArgumentException(context.getString(R.string.terminal_connectivity_invalid_uri), e)
                    }
                    // With no installation state the store is skipped, but the callback still
                    // receives the host.
                    AmaApplication.getInstance().installationState?.terminalIp = uri
                    L.d("Terminal IP set manually to: $ip")
                    callback.onOk(ip)
                }

                override fun onCancel() = callback.onCancel()
            })
    }

    interface TerminalIpCallback {
        fun onOk(host: String)
        fun onCancel()
    }
}
