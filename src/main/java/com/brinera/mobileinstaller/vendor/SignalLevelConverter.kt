/*
 * Subclasses convert a Double EsNo value to an Int SQF reading and back.
 */
package com.brinera.mobileinstaller.vendor

abstract class SignalLevelConverter {
    abstract fun convertEsNoToSqf(esno: Double): Int
    abstract fun convertSqfToEsNo(sqf: Int): Double
}
