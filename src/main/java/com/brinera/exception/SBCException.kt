/*
 * Exception subclass with a required message and no wrapped cause.
 */
package com.brinera.exception

class SBCException(message: String) : Exception(message)
