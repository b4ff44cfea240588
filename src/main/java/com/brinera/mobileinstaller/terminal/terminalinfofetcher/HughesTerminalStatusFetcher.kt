/*
 * Forwards the requested scopes to a HughesApi that the fetcher creates once and reuses, returning
 * its TerminalInfo and letting its exceptions propagate.
 */
package com.brinera.mobileinstaller.terminal.terminalinfofetcher

import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.hughes.HughesApi

class HughesTerminalStatusFetcher : TerminalInfoFetcher {
    private val api = HughesApi()
    @Throws(HttpClientException::class)
    override fun fetchInfo(vararg scope: TerminalInfoFetcher.Scope): TerminalInfo {
        return api.getTerminalInfo(*scope)
    }
}
