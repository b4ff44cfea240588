/*
 * Holds a dotted numeric version string and orders versions part by part as integers, with missing
 * trailing parts counted as zero. Under this ordering "1.2" equals "1.2.0" and "1.10" is above
 * "1.9", and the hash drops trailing zeros so it agrees with that equality.
 */
package com.brinera.mobileinstaller.vendor

class Version(private val version: String) : Comparable<Version?> {
    init {
        // Only digits separated by single dots pass: "1.2" is accepted, while "1..2", "v1", "1."
        // and "" throw IllegalArgumentException.
        require(version.matches("[0-9]+(\\.[0-9]+)*".toRegex())) { "Invalid version format" }
    }

    val string: String
        get() = version

    override operator fun compareTo(that: Version?): Int {
        // A null version sorts below every real version.
        if (that == null)
            return 1
        val thisParts = this.string.split(".").toTypedArray()
        val thatParts = that.string.split(".").toTypedArray()
        val length = Math.max(thisParts.size, thatParts.size)
        for (i in 0 until length) {
            val thisPart = if (i < thisParts.size)
                // The regex allows any digit run, so a part too large for Int throws
                // NumberFormatException here.
                thisParts[i].toInt()
            else
                0
            val thatPart = if (i < thatParts.size)
                thatParts[i].toInt()
            else
                0
            if (thisPart < thatPart)
                return -1
            if (thisPart > thatPart)
                return 1
        }
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false
        return this.compareTo(other as Version?) == 0
    }

    override fun hashCode(): Int {
        // Trailing zeros are dropped so equal versions hash alike: "1.0" and "1" both hash the
        // list [1].
        return version.split(".").map { it.toInt() }.dropLastWhile { it == 0 }.hashCode()
    }

}
