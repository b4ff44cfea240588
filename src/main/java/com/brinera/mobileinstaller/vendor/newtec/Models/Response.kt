/*
 * Pairs the request data payload with its result string.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class Response(
    val requestData: RequestData,
    val requestResult: String
)
