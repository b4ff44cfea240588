package com.brinera.mobileinstaller.task

/**
 * Use this exception to indicate a task abortion.
 */
class AbortedTaskException : TaskException()
