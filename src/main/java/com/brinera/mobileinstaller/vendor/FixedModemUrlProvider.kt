/*
 * Gives back the one URI passed at construction for every vendor.
 */
package com.brinera.mobileinstaller.vendor

import com.brinera.mobileinstaller.Vendor

import java.net.URI

class FixedModemUrlProvider(private val url: URI) : ModemUrlProvider {
    override fun provide(vendor: Vendor): URI = url
}
