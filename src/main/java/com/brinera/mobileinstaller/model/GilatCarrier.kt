/*
 * Carrier subclass that adds a cluster string. All other arguments go straight to Carrier, with
 * hub and beam swapped back into the base constructor's order.
 */
package com.brinera.mobileinstaller.model

class GilatCarrier(id: Int,
                   name: String,
                   hub: Hub,
                   beam: Beam,
                   symbolRate: Double,
                   frequency: Double,
                   polarizationRx: String,
                   polarizationTx: String,
                   operational: Boolean,
                   val cluster: String)
    : Carrier(id, name, beam, hub, symbolRate, frequency, polarizationRx, polarizationTx, operational)
