/*
 * One question with its answer, as two strings compared by value.
 */
package com.brinera.mobileinstaller.model

data class Faq(
    val question: String,
    val answer: String
)
