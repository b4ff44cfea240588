/*
 * Pairs a screen step with an untyped payload whose type depends on the step: a message, an
 * Exception or an ODU list.
 */
package com.brinera.mobileinstaller.activities.odu_selection

class OduSelectionState(val state: State, val data: Any? = null) {
    enum class State {
        UPLOADING_ODU_TO_MODEM_IN_PROGRESS,
        UPLOADING_ODU_TO_MODEM_ERROR,

        LOAD_ODU_FROM_MODEM_IN_PROGRESS,
        LOAD_ODU_FROM_MODEM_ERROR,
        WAIT_FOR_USER_ODU_SELECTION,
        WAIT_FOR_USER_ODU_SELECTION_ALL,

        ODU_SELECTED,
    }

}
