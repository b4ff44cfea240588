package com.brinera.exception

/**
 * Exception raised on problems with the connection to OSS.
 */
class ConnectionException(message: String, cause: Throwable?) : Exception(message, cause) {
    /**
     * Use this when the failure has no underlying exception to attach as the cause.
     */
    constructor(message: String) : this(message, null)
}
