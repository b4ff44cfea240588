/*
 * Pairs a configuration step with optional data, either a progress message or the failure
 * exception.
 */
package com.brinera.mobileinstaller.activities.configuring_terminal

class ConfiguringTerminalViewState(val state: State, val data: Any?=null)
{
    enum class State
    {
        CONFIGURING_TERMINAL_IN_PROGRESS,
        CONFIGURING_TERMINAL_ERROR,
        COMPLETED
    }
}
