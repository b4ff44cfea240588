/*
 * Holds a message, a state and error codes, empty by default.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class Wifi(
    val message: String,
    val state: String,
    val errorCodes: List<Int> = emptyList()
)
