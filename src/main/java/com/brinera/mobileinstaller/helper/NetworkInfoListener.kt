/*
 * Callback for network information updates, where the value may be null.
 */
package com.brinera.mobileinstaller.helper

import com.brinera.http.NetworkInfo

interface NetworkInfoListener {

    fun onNetworkUpdate(networkInfo: NetworkInfo?)
}
