/*
 * Carrier subtype that fixes the vendor to JUPITER2 and passes the other arguments on to Carrier,
 * reordered so that beamName and satellite come before hubName.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor

class JupiterCarrier(id: Int, name: String, hubName: String, beamName: String,
                     groundStation: GroundStation,
                     symbolRate: Double, frequency: Double, polarizationRx: String, polarizationTx: String,
                     satellite: Satellite,
                     operational: Boolean
) : Carrier(id, name, beamName, satellite, hubName, groundStation, Vendor.JUPITER2, symbolRate, frequency,
        polarizationRx, polarizationTx, operational)
