/*
 * Exception thrown with a message when form input fails validation.
 */
package com.brinera.exception

class FormValidationException(message: String) : Exception(message)
