/*
 * Immutable record holding an identifier, call sign, carrier, optional demodulator and
 * connectivity flags.
 */
package com.brinera.mobileinstaller.model

data class Sit(
    val identifier: String,
    val callSign: String,
    val carrier: Carrier,
    val demodulator: Demodulator?,
    val isDhcpEnabled: Boolean,
    val ipConnectivity: String,
    val isSimplifiedInstallationEnabled: Boolean
)
