/*
 * Groups the per-subsystem parts of a terminal status, where the moob and wifi parts may be null.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class GetTerminalStatus(
    val demodulator: Demodulator,
    val ethernet: Ethernet,
    val moob: Moob?,
    val rxCarrier: RxCarrier,
    val satellite: Satellite,
    val software: Software,
    val wifi: Wifi?
)
