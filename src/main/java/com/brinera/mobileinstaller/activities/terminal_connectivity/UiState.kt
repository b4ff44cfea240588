package com.brinera.mobileinstaller.activities.terminal_connectivity

/**
 * One-off prompts and progress of the terminal software update, apart from the connection state.
 */
class UiState(val state: State) {

    enum class State {
        CAN_UPLOAD_NEW_SOFTWARE,
        MUST_UPLOAD_NEW_SOFTWARE,
        UPLOADING_NEW_SOFTWARE,
        UPLOAD_SUCCEEDED,
        UPLOAD_FAILED,
        TRY_ALTERNATE_SOFTWARE_CONFIRMATION,
        REBOOTING_TERMINAL,
    }
}
