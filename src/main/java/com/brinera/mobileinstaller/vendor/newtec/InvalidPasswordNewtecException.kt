/*
 * A NewtecException subtype for a rejected password, constructed without a descriptive message.
 */
package com.brinera.mobileinstaller.vendor.newtec

class InvalidPasswordNewtecException : NewtecException("")
