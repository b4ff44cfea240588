/*
 * Maps a vendor to its modem's base URI; building that URI may throw URISyntaxException.
 */
package com.brinera.mobileinstaller.vendor

import com.brinera.mobileinstaller.Vendor

import java.net.URI
import java.net.URISyntaxException

interface ModemUrlProvider {
    @Throws(URISyntaxException::class)
    fun provide(vendor: Vendor): URI
}
