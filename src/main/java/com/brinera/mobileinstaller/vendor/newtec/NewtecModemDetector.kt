package com.brinera.mobileinstaller.vendor.newtec

import com.brinera.http.NetworkSelector
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.FixedModemUrlProvider
import java.net.URI
import java.net.URISyntaxException

class NewtecModemDetector {

    /**
     * Detect whether the modem is connected to the device. Initially by IP only.
     *
     * @return Address of modem if detected or null if no modem can be found
     */
    @Throws(URISyntaxException::class)
    fun detect(): URI? {
        val checkUrls: MutableList<URI> = ArrayList()
        AmaApplication.instance.installationState?.terminalIp?.let { checkUrls.add(it) }
        checkUrls.add(URI("http://192.168.1.1"))
        checkUrls.add(URI("http://10.225.8.24:1234"))
        // distinct() keeps the first occurrence, so a terminal IP equal to a default address is
        // probed only once and still goes first.
        val distinctCheckUrls = checkUrls.distinct()
        for (url in distinctCheckUrls) {
            if(NetworkSelector.hasConnectivity(url, 1000)) {
                val connection = NewtecConnection(FixedModemUrlProvider(url))
                try {
                    // A host that answers a 1-second connectivity check counts only if
                    // GetInstallationState also succeeds; otherwise the next address is tried.
                    connection.execute("GetInstallationState", null, true)
                    return url
                } catch (e: Exception) {
                    L.expected(e)
                }
            }
        }
        return null
    }
}
