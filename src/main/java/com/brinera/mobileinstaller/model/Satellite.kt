package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.location.Longitude

/**
 * Immutable satellite record whose toString prints the fully qualified class name with every
 * field, not the data class default.
 */
data class Satellite(
    val identifier: String,
    val name: String,
    val longitude: Longitude,
    val altitude: Double
) {
    override fun toString(): String {
        return javaClass.canonicalName + "(identifier=" + identifier + ", name=" + name +
                ", longitude=" + longitude + ", altitude=" + altitude + ")"
    }
}
