/*
 * Resolves the base URI of a vendor's modem. It checks a fake-signal override first, then any
 * terminal IP held on the installation state, then a per-vendor cache that is filled on first
 * lookup. reset() empties the cache, so the next call builds or detects the URI again.
 */
package com.brinera.mobileinstaller.vendor

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.newtec.NewtecModemDetector

import java.net.URI
import java.net.URISyntaxException

import javax.inject.Inject

class AutodetectModemUrlProvider @Inject constructor() : ModemUrlProvider {
    private val urlMap = mutableMapOf<Vendor, URI>()

    @Throws(URISyntaxException::class)
    override fun provide(vendor: Vendor): URI {
        // Checked before the terminal IP and the cache, and its URI is never cached.
        if (AmaApplication.instance.FAKE_SIGNAL_FETCH) {
            return URI("http://192.168.1.1")
        }

        AmaApplication.instance.installationState?.terminalIp?.let { return it }

        if (urlMap.containsKey(vendor)) return urlMap.getValue(vendor)

        val uri = when (vendor) {
            Vendor.HUGHES -> URI("http://192.168.0.1")
            Vendor.GILAT -> URI("http://sky.manage")
            // When detection returns null, the fixed fallback address is used and is cached like a
            // detected one.
            Vendor.NEWTEC_DIALOG -> NewtecModemDetector().detect() ?: URI("http://192.168.1.1")
        }

        urlMap[vendor] = uri
        return uri
    }

    fun reset() {
        urlMap.clear()
    }
}
