/*
 * Fetches Gilat terminal info by spreading the requested scopes into one GilatApi owned by the
 * fetcher; results and exceptions pass through unchanged.
 */
package com.brinera.mobileinstaller.terminal.terminalinfofetcher

import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.gilat.GilatApi

class GilatTerminalStatusFetcher : TerminalInfoFetcher {
    private val api = GilatApi()
    @Throws(MalformedResponseHttpClientException::class)
    override fun fetchInfo(vararg scope: TerminalInfoFetcher.Scope): TerminalInfo {
        return api.getTerminalInfo(*scope)
    }
}
