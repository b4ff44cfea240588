package com.brinera.mobileinstaller.terminal.terminalinfofetcher

import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.vendor.TerminalInfo

interface TerminalInfoFetcher {
    /**
     * Scopes let callers ask for part of the terminal info. The fake fetcher ignores them and
     * always fills every field.
     */
    enum class Scope {
        SIGNAL_LEVEL, // esno
        MODEL,
        RX_TX,
        MAC_ADDRESS,
        SERIAL_NUMBER,
        SOFTWARE_VERSION,
        COMMISSIONING_STATUS,
        COORDINATES,
        TERMINAL_GUI_STATUS,
        SATNET_NAME,
        ERRORS
    }

    /**
     * Fetches the terminal info for the given scopes; throws [HttpClientException] if fetching fails.
     */
    @Throws(HttpClientException::class)
    fun fetchInfo(vararg scope: Scope): TerminalInfo
}
