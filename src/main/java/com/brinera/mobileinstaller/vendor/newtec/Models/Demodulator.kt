/*
 * Demodulator part of a terminal status, with message, state and error codes.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class Demodulator(
    val message: String,
    val state: String,
    val errorCodes: List<Int> = listOf()
)
