package com.brinera.mobileinstaller.task

/**
 * Exception thrown in installation tasks that contain a user-friendly message.
 * This exception class will be caught by the `BaseTask` so the user observes this message
 * in a dialog box window.
 *
 * When the app thrown a `TaskException`, it means that this exception has been properly handled
 * and logged. So `L.e()` should NOT be called with this exception in a catch block.
 *
 */
open class TaskException : Exception {
    constructor() : super()

    /**
     * Keeps the underlying error as the cause while the message is shown to the user.
     */
    constructor(message: String?, e: Throwable) : super(message, e)

    constructor(message: String?) : super(message)
}
