/*
 * Names the two kinds of service visit, each with an identifier and a display name. ofIdentifier
 * compares identifiers exactly and throws a plain Exception naming any unknown value.
 */
package com.brinera.mobileinstaller.db.core

enum class ServiceVisitMode(val identifier: String, val displayName: String) {
    REALIGN_ANTENNA("REALIGN_ANTENNA", "Re-align Antenna"),
    MODEM_REPLACEMENT("MODEM_REPLACEMENT", "Modem Replacement");

    companion object {
        @Throws(Exception::class)
        fun ofIdentifier(identifier: String): ServiceVisitMode {
            ServiceVisitMode.values().forEach {
                if (identifier == it.identifier) {
                    return it
                }
            }

            throw Exception("Unknown service visit mode identifier: $identifier")
        }
    }
}
