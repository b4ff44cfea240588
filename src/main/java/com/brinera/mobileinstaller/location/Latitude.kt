/*
 * Wraps a decimal latitude that is checked to lie within -90 to 90, and exposes the raw value and
 * its hemisphere, with zero counted as north.
 */
package com.brinera.mobileinstaller.location

import java.util.Locale

class Latitude private constructor(private val latitude: Double) {
    enum class Hemisphere {
        NORTH,
        SOUTH
    }

    fun asDecimal(): Double {
        return latitude
    }

    fun hemisphere(): Hemisphere {
        return if (latitude < 0) Hemisphere.SOUTH else Hemisphere.NORTH
    }

    companion object {
        @Throws(IllegalArgumentException::class)
        fun ofDecimal(latitude: Double): Latitude {
            // Both bounds are inclusive, so exactly 90 or -90 is accepted.
            if (latitude > 90 || latitude < -90)
                throw IllegalArgumentException()
            return Latitude(latitude)
        }
    }

    /**
     * Prints the size of the value with a hemisphere word, so -33.5 becomes "33.5° South".
     */
    override fun toString(): String {
        /* Revert negative Latitude value to positive */
        return Math.abs(latitude).toString() + "° " + this.hemisphere().name.lowercase(Locale.getDefault()).capitalize()
    }
}
