/*
 * An identifier and a name for one dish support, compared by value.
 */
package com.brinera.mobileinstaller.model

data class DishSupport(
    val identifier: String,
    val name: String
)
