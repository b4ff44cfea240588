/*
 * Shows 100 one-second steps, each raising the dialog percentage by one.
 */
package com.brinera.mobileinstaller.task

import android.content.Context

class TestTask(context: Context) : Task(context) {

    override fun doInBackground(vararg params: Void?): Void? {

        for (i in 1..100) {
            progressPercentage = i
            // Throws AbortedTaskException once the task is cancelled.
            wait(1000)
        }

        return null
    }
}
