/*
 * Carrier subtype with no members of its own; it passes beam before hub to Carrier, the reverse of
 * its own parameter order.
 */
package com.brinera.mobileinstaller.model

class HughesCarrier(id: Int, name: String, hub: Hub, beam: Beam, symbolRate: Double, frequency: Double, polarizationRx: String, polarizationTx: String, operational: Boolean) : Carrier(id, name, beam, hub, symbolRate, frequency, polarizationRx, polarizationTx, operational)
