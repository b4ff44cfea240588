/*
 * Snapshot of a connected network: display name, transport and handle.
 */
package com.brinera.http

import android.net.Network

import com.brinera.util.network.ActiveTransport

class NetworkInfo(val name: String?, val transport: ActiveTransport?, val network: Network)
