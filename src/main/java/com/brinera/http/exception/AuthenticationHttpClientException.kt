/*
 * Signals an HTTP client failure caused by authentication, carrying only a message.
 */
package com.brinera.http.exception

class AuthenticationHttpClientException(message: String) : HttpClientException(message)
