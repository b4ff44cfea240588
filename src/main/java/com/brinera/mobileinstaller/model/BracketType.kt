/*
 * An identifier and a name for one bracket type, compared by value.
 */
package com.brinera.mobileinstaller.model

data class BracketType(
    val identifier: String,
    val name: String
)
