package com.brinera.exception

/**
 * Exception raised on problems with command processing/responses/communication.
 */
class CommandException(message: String) : Exception(message)
