/*
 * Builds a terminal info fetcher: isFake takes priority over the vendor, which otherwise picks the
 * implementation. Each call returns a new instance, so a fresh fake restarts its 20 strong
 * readings.
 */
package com.brinera.mobileinstaller.terminal.terminalinfofetcher

import com.brinera.mobileinstaller.Vendor

class TerminalInfoFetcherFactory {
    companion object {
        fun create(vendor: Vendor, isFake: Boolean = false): TerminalInfoFetcher {
            if (isFake)
                return FakeTerminalStatusFetcher()
            return when (vendor) {
                Vendor.GILAT -> GilatTerminalStatusFetcher()
                Vendor.NEWTEC_DIALOG -> NewtecDialogTerminalStatusFetcher()
                Vendor.HUGHES -> HughesTerminalStatusFetcher()
            }
        }
    }
}
