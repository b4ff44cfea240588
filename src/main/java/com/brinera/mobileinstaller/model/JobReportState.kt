/*
 * Report states NEW, PARTIAL, VALIDATED, SENT; their ordinals follow this order.
 */
package com.brinera.mobileinstaller.model

enum class JobReportState {
    NEW,
    PARTIAL,
    VALIDATED,
    SENT
}
