/*
 * Reports a response that could not be understood and can keep the raw response text; shorter
 * constructors pass null for the cause or text.
 */
package com.brinera.http.exception

class MalformedResponseHttpClientException(
    message: String,
    e: Throwable?,
    val response: String?
) : HttpClientException(message, e) {
    constructor(message: String) : this(message, null, null)

    constructor(message: String, e: Throwable?) : this(message, e, null)

    constructor(message: String, response: String?) : this(message, null, response)
}
