package com.brinera.commands

/**
 * A single call to a remote service: the connection stores the raw answer in rawResult, then
 * processResult reads it, throwing on an error answer.
 */
abstract class Command(val name: String) {
    var rawResult: Any? = null

    abstract fun processResult()
}
