/*
 * Pairs a commissioning step with optional data, such as a progress message or an exception.
 */
package com.brinera.mobileinstaller.activities.commissioning

class CommissioningState(val state : State, val data : Any? = null) {
    enum class State {
        COMMISSIONING_TERMINAL_IN_PROGRESS,
        COMMISSIONING_TERMINAL_ERROR,
        COMMISSIONING_TERMINAL_TIMEOUT,
        COMPLETED
    }
}
