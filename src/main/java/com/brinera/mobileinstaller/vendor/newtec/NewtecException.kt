/*
 * Open exception type carrying only a message, so narrower Newtec errors can subclass it.
 */
package com.brinera.mobileinstaller.vendor.newtec

open class NewtecException(message: String): Exception(message)
