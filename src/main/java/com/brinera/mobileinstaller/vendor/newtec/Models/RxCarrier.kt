/*
 * Holds a polarization string and error codes, which default to empty.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class RxCarrier(
    val polarization: String,
    val errorCodes: List<Int> = emptyList()
)
