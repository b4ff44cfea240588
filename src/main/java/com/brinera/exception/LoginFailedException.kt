/*
 * Plain Exception subclass that carries only a message, no cause.
 */
package com.brinera.exception

class LoginFailedException(message: String) : Exception(message)
