/*
 * An identifier and a name for one cable type, compared by value.
 */
package com.brinera.mobileinstaller.model

data class CableType(
    val identifier: String,
    val name: String
)
