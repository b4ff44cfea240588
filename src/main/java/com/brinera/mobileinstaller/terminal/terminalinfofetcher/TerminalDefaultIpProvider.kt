/*
 * Maps each vendor to its default terminal address as a URI; the when has no else branch, so it
 * compiles only while every Vendor value is covered.
 */
package com.brinera.mobileinstaller.terminal.terminalinfofetcher

import com.brinera.mobileinstaller.Vendor
import java.net.URI

class TerminalDefaultIpProvider {
    companion object {
        fun getTerminalAddress(vendor: Vendor): URI {
            return when (vendor) {
              Vendor.GILAT -> URI("http://sky.manage")
              Vendor.HUGHES -> URI("http://192.168.0.1")
              Vendor.NEWTEC_DIALOG -> URI("http://192.168.1.1")
            }
        }
    }
}
