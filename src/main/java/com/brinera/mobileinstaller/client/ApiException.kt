package com.brinera.mobileinstaller.client

/**
 * An error the backend answered with: its message and its code.
 */
class ApiException(message: String, val code: String) : Exception(message)
