/*
 * Holds messages, a download message, a state and default-empty error codes.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class Software(
    val message: String,
    val swDownloadMessage: String,
    val state: String,
    val errorCodes: List<Int> = emptyList()
)
