/*
 * Reports a timeout, wrapping the optional underlying exception as its cause.
 */
package com.brinera.http.exception

class TimeoutHttpClientException(message: String?, e: Exception?) : HttpClientException(message, e)
