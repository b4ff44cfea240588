/*
 * Message-only Exception subclass, so callers can catch it on its own.
 */
package com.brinera.exception

class OutdatedException(message: String) : Exception(message)
