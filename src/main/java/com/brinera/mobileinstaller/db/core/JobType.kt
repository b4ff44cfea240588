/*
 * Lists the two job kinds, each with an identifier and a display name; ofIdentifier maps an exact,
 * case-sensitive identifier back to its constant.
 */
package com.brinera.mobileinstaller.db.core

enum class JobType(val identifier: String, val displayName: String) {
    SERVICE_VISIT("SERVICE_VISIT", "Service Visit"),
    NEW_INSTALLATION("NEW_INSTALLATION", "New Installation");

    companion object {
        fun ofIdentifier(identifier: String): JobType {
            JobType.values().forEach {
                if (identifier == it.identifier) {
                    return it
                }
            }

            // An unmatched identifier ends in a plain Exception rather than null.
            throw Exception("Unknown job type identifier: $identifier")
        }
    }
}
