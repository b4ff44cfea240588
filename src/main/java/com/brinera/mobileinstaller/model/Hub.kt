/*
 * Immutable hub record tied to one vendor and one ground station.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor

data class Hub(
    val id: Int,
    val name: String,
    val isActive: Boolean,
    val vendor: Vendor,
    val groundStation: GroundStation
) {
    /**
     * Prints only id and name, leaving out vendor and ground station.
     */
    override fun toString() = "${this::class.java.canonicalName}(id=$id, name=$name)"
}
