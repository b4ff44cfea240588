/*
 * Wraps a decimal longitude that is checked to lie within -180 to 180, and exposes the raw value
 * and its hemisphere, with zero counted as east.
 */
package com.brinera.mobileinstaller.location

import java.util.Locale

class Longitude private constructor(private val longitude: Double) {
    enum class Hemisphere {
        EAST,
        WEST
    }

    fun asDecimal(): Double {
        return longitude
    }

    fun hemisphere(): Hemisphere {
        return if (longitude < 0) Hemisphere.WEST else Hemisphere.EAST
    }

    companion object {
        @Throws(IllegalArgumentException::class)
        fun ofDecimal(longitude: Double): Longitude {
            // Both bounds are inclusive, so exactly 180 or -180 is accepted.
            if (longitude > 180 || longitude < -180)
                throw IllegalArgumentException()
            return Longitude(longitude)
        }
    }

    /**
     * Prints the size of the value with a hemisphere word, so -73.9 becomes "73.9° West".
     */
    override fun toString(): String {
        /*Revert negative Longitude value to positive */
        return (Math.abs(longitude)).toString() + "° " + this.hemisphere().name.lowercase(Locale.getDefault()).capitalize()
    }
}
