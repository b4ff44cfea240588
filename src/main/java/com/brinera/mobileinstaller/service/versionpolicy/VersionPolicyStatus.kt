/*
 * Lists the version policy levels, each with a string identifier that toString returns and
 * ofIdentifier maps back to its constant.
 */
package com.brinera.mobileinstaller.service.versionpolicy

enum class VersionPolicyStatus(val identifier: String) {
    NO_UPDATE_REQUIRED("NO_UPDATE_REQUIRED"),
    RECOMMENDED("RECOMMENDED"),
    FORCED("FORCED");

    override fun toString(): String = identifier

    companion object {
        /**
         * Matching is exact and case-sensitive, and an unknown identifier throws
         * IllegalArgumentException.
         */
        fun ofIdentifier(identifier: String): VersionPolicyStatus {
            for(status in values())
                if(identifier == status.identifier)
                    return status

            throw IllegalArgumentException("Invalid Version Policy Status - $identifier")
        }
    }
}
