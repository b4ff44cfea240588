/*
 * Root of the HTTP client exceptions, built on IOException so existing I/O error handling also
 * catches them.
 */
package com.brinera.http.exception

import java.io.IOException

open class HttpClientException(message: String?, cause: Throwable?) : IOException(message, cause) {
    constructor(message: String) : this(message, null)

    constructor(cause: Throwable) : this(null, cause)

    /**
     * Null unless the message-and-status constructor set it.
     */
    var statusCode: Int? = null
        private set

    constructor(message: String, statusCode: Int) : this(message,
            null) {
        this.statusCode = statusCode
    }
}
