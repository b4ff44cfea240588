/*
 * Pairs a ground station identifier with an ordered list of IP addresses.
 */
package com.brinera.mobileinstaller.model

import java.net.InetAddress

data class GroundStation(
    val identifier: String,
    val dnsList: List<InetAddress>
)
