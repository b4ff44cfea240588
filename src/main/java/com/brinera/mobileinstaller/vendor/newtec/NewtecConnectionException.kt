/*
 * An Exception subclass whose message and cause both default to null.
 */
package com.brinera.mobileinstaller.vendor.newtec

class NewtecConnectionException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
