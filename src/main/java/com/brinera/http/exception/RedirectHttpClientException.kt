/*
 * Reports a redirect failure and keeps the host involved, which may be null.
 */
package com.brinera.http.exception

class RedirectHttpClientException(message: String, val host: String?) : HttpClientException(message)
