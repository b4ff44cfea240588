/*
 * Tracks the Wi-Fi network the device uses, caches it as a NetworkInfo and pushes changes to
 * registered listeners. startListening registers one ConnectivityManager callback for Wi-Fi
 * networks and acquires a high-performance Wi-Fi lock; before it runs, networkInfo stays null.
 * Capability changes rebuild networkInfo and notify listeners, while onLost and onUnavailable
 * clear it and onLost also notifies. Capability and link-property snapshots are flattened into
 * string maps for connectivity events.
 */
package com.brinera.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.helper.NetworkInfoListener
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.util.network.ActiveTransport

import javax.inject.Inject
import javax.inject.Singleton
import java.util.concurrent.CopyOnWriteArrayList

@Singleton
class NetworkProvider @Inject constructor(val context: Context) {
    private var lock: WifiManager.WifiLock? = null
    /**
     * This one callback instance is shared by every registration. ConnectivityManager rejects a
     * callback that is already registered, so startListening must run only once.
     */
    private val listener by lazy {
        // This flag lets transportInfo carry the real SSID when the app holds location permission;
        // otherwise the SSID arrives as the unknown placeholder that is replaced below.
        object : ConnectivityManager.NetworkCallback(FLAG_INCLUDE_LOCATION_INFO) {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                L.d("Network:: Available: $network")
                L.event(L.Event.CONNECTIVITY_EVENT, linkedMapOf("event" to "WiFi connected."))
            }

            override fun onUnavailable() {
                super.onUnavailable()
                L.d("Network:: Unavailable")
                networkInfo = null
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                L.d("Network:: Losing: $network $maxMsToLive")
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                L.d("Network:: Lost: $network")
                L.event(L.Event.CONNECTIVITY_EVENT, linkedMapOf("event" to "WiFi disconnected."))
                // Listeners receive null so they drop the lost network.
                networkInfo = null
                notifyListeners()
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                L.d("Network:: Blocked: $network $blocked")
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                val transportInfo = networkCapabilities.transportInfo
                L.d("Network:: Capabilities Changed: $network $networkCapabilities")
                L.d("Network:: Transport Info: $transportInfo")
                // Only Wi-Fi transport info has an SSID, so other kinds leave the name null. The
                // placeholder "<unknown ssid>" becomes a localized label, while a real SSID keeps
                // the quotes the platform adds.
                val name = if (transportInfo is WifiInfo) {
                    transportInfo.ssid.replace(
                        "<unknown ssid>",
                        context.getString(R.string.connected_to_network),
                        false
                    )
                } else null
                // The checks run in this order, so a network with both cellular and Wi-Fi
                // transports is labelled cellular, and one with none of these four gives null.
                val transport = when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ActiveTransport.cellular()
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ActiveTransport.wifi()
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> ActiveTransport.bluetooth()
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ActiveTransport.ethernet()
                    else -> null
                }
                // Every capability callback replaces the cache and notifies listeners, even if
                // nothing visible changed.
                networkInfo = NetworkInfo(name, transport, network)
                notifyListeners()
                L.event(
                    L.Event.CONNECTIVITY_EVENT,
                    linkedMapOf("event" to "WiFi capabilities changed.") + networkCapabilitiesToMap(
                        networkCapabilities
                    )
                )
            }

            private var lastLinkProperties: LinkProperties? = null

            override fun onLinkPropertiesChanged(
                network: Network,
                linkProperties: LinkProperties
            ) {
                super.onLinkPropertiesChanged(network, linkProperties)
                L.d("Network:: Link Properties Changed: $network $linkProperties")
                // The check uses LinkProperties.equals, so an identical repeat still logs the
                // debug line above but emits no event.
                if (lastLinkProperties == linkProperties) {
                    return
                }
                lastLinkProperties = linkProperties
                L.event(L.Event.CONNECTIVITY_EVENT, linkedMapOf("event" to "WiFi link properties changed.") + linkPropertiesToMap(linkProperties))
            }
        }
    }

    fun startListening() {
        (AmaApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let {
            // Only networks with the Wi-Fi transport match this request, so cellular-only or
            // Ethernet-only networks never reach the callback.
            it.registerNetworkCallback(
                NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                listener
            )
        }
        val wifiManager = AmaApplication.instance.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "tag")
        lock?.acquire()
    }

    /**
     * Null until the first capability change and again after loss; only this class writes it.
     */
    var networkInfo: NetworkInfo? = null
        private set
    /**
     * Copy-on-write lets notification iterate while other threads add or remove listeners.
     * Duplicates are kept, so a listener registered twice is called twice per update.
     */
    private val networkInfoListenerList: MutableList<NetworkInfoListener> = CopyOnWriteArrayList()

    fun registerListener(listener: NetworkInfoListener) {
        networkInfoListenerList.add(listener)
        // Sends the current value, possibly null, to every listener, so existing listeners also
        // get a repeat update.
        notifyListeners()
    }

    fun unregisterListener(listener: NetworkInfoListener) {
        networkInfoListenerList.remove(listener)
    }

    private fun notifyListeners() {
        networkInfoListenerList.forEach {
            it.onNetworkUpdate(networkInfo)
        }
    }

    // Ordinals are used as NetworkCapabilities capability ids
    enum class NetworkCapabilitiesNames {
        /**
         * Declaration order must match the platform ids, since ordinals go to hasCapability:
         * INTERNET is 12 and VALIDATED is 16. Capabilities with higher ids are never reported.
         */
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
        FOREGROUND
    }

    // Ordinals are used as NetworkCapabilities transport ids
    enum class TransportNames {
        /**
         * Ordinals go to hasTransport, so CELLULAR is 0 and WIFI is 1; reordering would mislabel
         * transports.
         */
        CELLULAR,
        WIFI,
        BLUETOOTH,
        ETHERNET,
        VPN,
        WIFI_AWARE,
        LOWPAN
    }

    /**
     * Bandwidths become kbps strings. A network with only INTERNET and VALIDATED among the listed
     * capabilities gives "INTERNET, VALIDATED", because joinToString separates with a comma and a
     * space. Null input gives an empty map.
     */
    private fun networkCapabilitiesToMap(nc: NetworkCapabilities?): Map<String, String> {
        if (nc == null) return mapOf()
        return mutableMapOf(
            "download" to nc.linkDownstreamBandwidthKbps.toString(),
            "upload" to nc.linkUpstreamBandwidthKbps.toString(),
            "capabilities" to NetworkCapabilitiesNames.values().filter {
                nc.hasCapability(it.ordinal)
            }.joinToString { it.name },
            "transportTypes" to TransportNames.values().filter {
                nc.hasTransport(it.ordinal)
            }.joinToString { it.name }
        )
    }

    /**
     * Values stay nullable since domains and the proxy may be absent. The address lists become
     * comma-separated text, and null input gives an empty map.
     */
    private fun linkPropertiesToMap(lp: LinkProperties?): Map<String, String?> {
        if (lp == null) return mapOf()
        val httpProxy = lp.httpProxy
        return mapOf(
            "domains" to lp.domains,
            "interfaceName" to lp.interfaceName,
            "proxy" to httpProxy?.toString(),
            "dnsServers" to lp.dnsServers.joinToString { it.toString() },
            "linkAddresses" to lp.linkAddresses.joinToString { it.toString() }
        )
    }
}
