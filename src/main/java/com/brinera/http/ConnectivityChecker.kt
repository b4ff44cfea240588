/*
 * Probes HTTP endpoints and reads the airplane-mode setting through companion functions, so
 * callers need no instance even though the class can be injected as a singleton.
 */
package com.brinera.http

import android.content.Context
import android.provider.Settings
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.log.L
import java.net.URI
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConnectivityChecker @Inject constructor() {
    companion object {
        fun hasAnyConnectivity(uriList: List<URI>, timeout: Int = 5000, wifiOnly: Boolean = false): URI? {
            // URIs are tried in list order, stopping at the first one that answers; null means
            // none answered or the list was empty.
            return uriList.find { hasConnectivity(it, timeout, wifiOnly) }
        }

        fun hasConnectivity(uri: URI, timeout: Int = 5000, wifiOnly: Boolean = false): Boolean {
            return try {
                // Redirects are not followed, so any request that completes without
                // HttpClientException counts as connectivity.
                HttpClient(uri, wifiOnly = wifiOnly).followRedirects(false).timeout(timeout).get().execute()
                true
            } catch (e: HttpClientException) {
                L.expected(e)
                false
            }
        }

        fun isAirplaneModeEnabled(context: Context): Boolean {
            // The setting is non-zero when airplane mode is on; 0 is used when it is unset.
            return Settings.Global.getInt(
                context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0
            ) != 0
        }
    }
}
