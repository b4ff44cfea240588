/*
 * Lists the supported vendors, each pairing a stable identifier with a display name that toString
 * returns.
 */
package com.brinera.mobileinstaller

enum class Vendor(val identifier: String, val displayName: String) {
    NEWTEC_DIALOG("NEWTEC_DIALOG", "Newtec Dialog"),
    HUGHES("HUGHES", "Hughes"),
    GILAT("GILAT", "Gilat");

    override fun toString(): String = displayName

    companion object {
        /**
         * Linear scan with an exact, case-sensitive match on identifier; an unknown value throws a
         * plain Exception rather than returning null.
         */
        fun ofIdentifier(identifier: String): Vendor {
            for (vendor in Vendor.values()) {
                if (identifier == vendor.identifier) {
                    return vendor
                }
            }
            throw Exception("Unknown vendor identifier: $identifier")
        }
    }
}
