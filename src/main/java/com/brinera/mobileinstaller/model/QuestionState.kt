/*
 * Mutable answer record for one Question; answer and reason start null, noChange false.
 */
package com.brinera.mobileinstaller.model

import com.brinera.signoffform.Question

data class QuestionState(
    val question: Question,
    var noChange: Boolean = false,
    var answer: Boolean? = null,
    var reason: String? = null
)
