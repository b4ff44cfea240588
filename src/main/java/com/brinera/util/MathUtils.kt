/*
 * Floored modulo for doubles: mod(-1.0, 360.0) computes (-1 + 360) % 360 = 359.0, where plain %
 * would give -1.0.
 */
package com.brinera.util

object MathUtils {

    fun mod(a: Double, b: Double): Double {
        return (a % b + b) % b
    }
}
