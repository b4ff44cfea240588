/*
 * Logs Wi-Fi connect, loss, capability and link-property changes as connectivity events from one
 * registered network request, and offers static helpers for gateway lookup, reachability probes,
 * airplane mode and Wi-Fi details. The companion holds the registration flag, and the callback
 * keeps the last reported values to drop repeats. Events are logged only after initialize
 * succeeds. The helpers read system services from the application context on each call.
 */
package com.brinera.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings

import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication

import java.net.Inet4Address
import java.net.InetAddress
import java.net.URI

class NetworkSelector {
    companion object {
        /**
         * Set only after the callback is registered, so an attempt skipped on API 23 leaves it
         * false and a later call tries again.
         */
        private var initialized = false

        fun initialize() {
            if (initialized) {
                return
            }

            val context = AmaApplication.instance.applicationContext

            // Only on API 23, registration is skipped unless the app may write system settings.
            // Other versions register without this check.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(context)) {
                    return
                }
            }

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val builder = NetworkRequest.Builder()
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // This class never unregisters the callback. The initialized flag keeps a second call
            // from adding another.
            connectivityManager.requestNetwork(builder.build(), object : ConnectivityManager.NetworkCallback() {
                // Last values seen, shared by this request's callbacks, used to drop reports equal
                // to the previous one.
                private var lastNetworkCapabilities: NetworkCapabilities? = null
                private var lastLinkProperties: LinkProperties? = null

                override fun onAvailable(network: Network) {
                    val m = mutableMapOf("event" to "WiFi connected.")
                    // Details come from WifiManager's current connection, not from the network
                    // passed in.
                    m.putAll(getWifiInfo())
                    L.event(L.Event.CONNECTIVITY_EVENT, m)
                }

                override fun onLost(network: Network) {
                    val m = mutableMapOf("event" to "WiFi disconnected.")
                    L.event(L.Event.CONNECTIVITY_EVENT, m)
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    // An equal update returns before logging, so identical repeated capability
                    // reports produce a single event.
                    lastNetworkCapabilities?.let { if (it == networkCapabilities) return }
                    lastNetworkCapabilities = networkCapabilities
                    val m = mutableMapOf("event" to "WiFi capabilities changed.")
                    m.putAll(networkCapabilitiesToMap(networkCapabilities))
                    L.event(L.Event.CONNECTIVITY_EVENT, m)
                }

                override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                    lastLinkProperties?.let { if (it == linkProperties) return }
                    lastLinkProperties = linkProperties
                    val m = mutableMapOf<String, String?>("event" to "WiFi link properties changed.")
                    m.putAll(linkPropertiesToMap(linkProperties))
                    L.event(L.Event.CONNECTIVITY_EVENT, m)
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    val m = mutableMapOf("event" to "WiFi loosing.")
                    L.event(L.Event.CONNECTIVITY_EVENT, m)
                }

                private fun networkCapabilitiesToMap(nc: NetworkCapabilities?): Map<String, String> {
                    if (nc == null) { return mapOf() }
                    // Enum ordinals are passed as the platform capability / transport ids
                    val capabilities =  NetworkCapabilitiesNames.values().filter { nc.hasCapability(it.ordinal) }
                    // The same ordinal rule applies here: WIFI is ordinal 1, so hasTransport(1) is
                    // tested for it.
                    val transportTypes = TransportNames.values().filter { nc.hasTransport(it.ordinal) }

                    // Names are comma-joined. When nothing matches, the value is an empty string
                    // and the key is still present.
                    return mutableMapOf(
                            "download" to nc.linkDownstreamBandwidthKbps.toString(),
                            "upload" to nc.linkUpstreamBandwidthKbps.toString(),
                            "capabilities" to capabilities.joinToString { it.name },
                            "transportTypes" to transportTypes.joinToString { it.name }
                    )
                }

                private fun linkPropertiesToMap(lp: LinkProperties?): Map<String, String?> {
                    if (lp == null) { return mapOf() }
                    return mapOf(
                            "domains" to lp.domains,
                            "interfaceName" to lp.interfaceName,
                            "proxy" to lp.httpProxy?.toString(),
                            "dnsServers" to lp.dnsServers.joinToString { it.toString() },
                            "linkAddresses" to lp.linkAddresses.joinToString { it.toString() }
                    )
                }
            })
            initialized = true
        }

        fun getNetworkInfo(network: Network): String {
            val cm = AmaApplication.instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.getNetworkInfo(network)
            // A missing NetworkInfo yields the literal string "null", not a null return.
            return info?.toString().toString()
        }

        fun getGateway(): InetAddress? {
            val connectivityManager = AmaApplication.instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo ?: return null
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                // DHCP reports the gateway as a packed int, which intToIp converts.
                val integerGw = with(AmaApplication.instance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?) { this?.dhcpInfo?.gateway }
                if (integerGw != null) {
                    return InetAddress.getByName(intToIp(integerGw))
                }
            } else {
                val lp = connectivityManager.getLinkProperties(connectivityManager.activeNetwork) ?: return null
                // Returns the gateway of the first route that has one, in the order the link
                // properties list them.
                lp.routes.forEach { if (it.gateway != null) return it.gateway }
            }
            return null
        }

        /**
         * Probes the URIs one at a time in list order and returns the first that answers. It
         * returns null for an empty list or when none answer, so the worst case waits one timeout
         * per entry.
         */
        fun hasAnyConnectivity(uriList: List<URI>, timeout: Int = 10000): URI? {
            uriList.forEach {
                if (hasConnectivity(it, timeout)) {
                    return it
                }
            }
            return null
        }

        /**
         * Reachable means the GET completed without HttpClientException. Its result is discarded
         * and redirects are not followed. Other exception types propagate to the caller.
         */
        fun hasConnectivity(uri: URI, timeout: Int = 10000) = try {
            HttpClient(uri).followRedirects(false).timeout(timeout).get().execute()
            true
        } catch (e: HttpClientException) {
            L.expected(e)
            false
        }

        fun isAirplaneModeEnabled(context: Context): Boolean {
            // A missing setting reads as 0, which reports false.
            return Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        }

        fun getWifiInfo(): Map<String, String> {
            val wifiManager = AmaApplication.instance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Returns an empty map when there is no connection info.
            val info = wifiManager.connectionInfo ?: return mapOf()
            // The SSID is reported with its surrounding quotes stripped, but only once association
            // has completed. Otherwise it reads "unknown".
            return mapOf(
                    "SSID" to (if (info.supplicantState == SupplicantState.COMPLETED) info.ssid.removeSurrounding("\"") else "unknown"),
                    "hiddenSSID" to (if (info.hiddenSSID) "yes" else "no"),
                    "macAddress" to info.macAddress,
                    "ipAddress" to intToIp(info.ipAddress),
                    "BSSID" to info.bssid,
                    "RSSI" to info.rssi.toString()
            )
        }

        private fun intToIp(ipAsInt: Int): String {
            val bytes = ByteArray(4)
            for (i in 0..3) {
                // The lowest byte comes first: 0x0100A8C0 gives bytes C0, A8, 00, 01, which is
                // 192.168.0.1.
                bytes[i] = ((ipAsInt shr 8 * i) and 0xFF).toByte()
            }
            val ip = (InetAddress.getByAddress(bytes) as Inet4Address).hostAddress
            return ip
        }
    }

    /**
     * Declaration order fixes each name's id (MMS is 0), and the same holds for TransportNames.
     */
    enum class NetworkCapabilitiesNames {
        MMS,
        SUPL,
        DUN,
        FOTA,
        IMS,
        CBS,
        WIFI_P2P,
        IA,
        RCS,
        XCAP,
        EIMS,
        NOT_METERED,
        INTERNET,
        NOT_RESTRICTED,
        TRUSTED,
        NOT_VPN,
        VALIDATED,
        CAPTIVE_PORTAL,
        NOT_ROAMING,
        FOREGROUND,
    }

    enum class TransportNames {
        CELLULAR,
        WIFI,
        BLUETOOTH,
        ETHERNET,
        VPN,
        WIFI_AWARE,
        LOWPAN
    }
}
