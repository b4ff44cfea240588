/*
 * Checks whether a server can be reached in two stages: first Android's active-network state, then
 * a TCP connect to the given address, with any IOException counted as unreachable.
 */
package com.brinera.http

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

object ConnectionChecker {

    /**
     * Connect timeout in milliseconds.
     */
    private const val TIMEOUT = 3000

    fun hasActiveNetworkConnection(context: Context): Boolean {
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.activeNetworkInfo
            ?.isConnected ?: false
    }

    fun isServerAvailable(context: Context, socketAddress: InetSocketAddress): Boolean {
        return try {
            if (!hasActiveNetworkConnection(context)) {
                false
            } else {
                // The socket is opened only to show that the address accepts a connection and is
                // then closed; no data is sent.
                val socket = Socket()
                socket.connect(socketAddress, TIMEOUT)
                socket.close()
                true
            }
        } catch (e: IOException) {
            false
        }
    }
}
