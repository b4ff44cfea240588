/*
 * Fetches Newtec Dialog terminal info through a NewtecApi built on a NewtecConnection owned by
 * this fetcher. Properties initialize in declaration order, so connection exists before api's
 * initializer takes it; scopes are forwarded unchanged.
 */
package com.brinera.mobileinstaller.terminal.terminalinfofetcher

import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection

class NewtecDialogTerminalStatusFetcher : TerminalInfoFetcher {

    private val connection = NewtecConnection()
    private val api = NewtecApi(connection)

    @Throws(MalformedResponseHttpClientException::class)
    override fun fetchInfo(vararg scope: TerminalInfoFetcher.Scope): TerminalInfo {
        return api.getTerminalInfo(*scope)
    }
}
