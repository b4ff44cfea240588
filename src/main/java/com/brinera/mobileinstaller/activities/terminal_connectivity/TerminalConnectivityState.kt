/*
 * Immutable snapshot for the terminal connectivity screen: a connection State, optional data, a
 * next-step flag and per-key view validators.
 */
package com.brinera.mobileinstaller.activities.terminal_connectivity

import android.view.View

class TerminalConnectivityState(
    val state: State,
    val data: Any? = null,
    val allowNextStep : Boolean = false,
    val validationList: Map<String, ((v: View) -> Unit)?> = emptyMap()
) {

    enum class State {
        CONNECTING_IN_PROGRESS,
        CONNECTION_ERROR,
        INVALID_URI,
        CONNECTION_SUCCESS,
    }
}
