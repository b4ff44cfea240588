/*
 * Holds one sign-off question's text, photo titles, and flags for requiring a reason or photos,
 * with defaults for optional fields.
 */
package com.brinera.signoffform

data class Question(
    val key: String,
    val question: String,
    val description: String,
    val photoTitles: Map<String, String>,
    val isReasonRequired: Boolean,
    val reasonOn: Boolean? = null,
    val reasonTitle: String = "Please provide reason",
    val arePhotosRequired: Boolean = true
) {
}
