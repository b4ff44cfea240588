/*
 * Carrier subtype with no members of its own; its constructor forwards every argument to Carrier,
 * passing beam ahead of hub in that call.
 */
package com.brinera.mobileinstaller.model

class NewtecCarrier(id: Int,
                    name: String,
                    hub: Hub,
                    beam: Beam,
                    symbolRate: Double,
                    frequency: Double,
                    polarizationRx: String,
                    polarizationTx: String,
                    operational: Boolean)
    : Carrier(id, name, beam, hub, symbolRate, frequency, polarizationRx, polarizationTx, operational)
