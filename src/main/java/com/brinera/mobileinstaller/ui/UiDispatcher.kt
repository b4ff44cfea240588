/*
 * Queues UI work and runs it on an activity's UI thread through one shared dispatcher. Every
 * dispatch drains the whole queue under its lock, sending each event to its own activity or else
 * the registered one. register discards events still queued, stores the new activity, then drains
 * again.
 */
package com.brinera.mobileinstaller.ui

import android.app.Activity
import com.brinera.mobileinstaller.log.L
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue

class UiDispatcher {
    /**
     * Held weakly so a finished activity is not kept in memory; once collected, get() returns null
     * and events that need it are dropped.
     */
    private var activity: WeakReference<Activity>? = null
    private val eventQueue: Queue<Event> = LinkedList()

    fun register(activity: Activity) {
        synchronized(eventQueue) {
            eventQueue.clear()
        }
        this.activity = WeakReference(activity)
        executeEvents()
    }

    fun showToast(message: String) {
        L.event(L.Event.INFO_DISPLAYED, linkedMapOf("message" to message))
        dispatchEvent(ToastEvent(message))
    }

    fun runOnUi(action: (Activity) -> Unit) {
        dispatchEvent(CustomCallbackEvent(action, null))
    }

    fun runOnUi(activity: Activity?, action: (Activity) -> Unit) {
        dispatchEvent(CustomCallbackEvent(action, activity))
    }

    private fun executeEvents() {
        synchronized(eventQueue) {
            while (!eventQueue.isEmpty()) {
                val event = eventQueue.remove()
                // The event is already removed, so one with no activity of its own and no live
                // registered activity is discarded, not kept for a later register.
                val callActivity =
                    (if (event is CustomCallbackEvent) event.activity else null) ?: activity?.get()
                    ?: continue
                callActivity.runOnUiThread {
                    // Checked when the posted block runs, since the activity may start finishing
                    // between queueing and execution.
                    if (!callActivity.isFinishing)
                        event.execute(callActivity)
                }
            }
        }
    }

    private fun dispatchEvent(event: Event) {
        synchronized(eventQueue) {
            eventQueue.add(event)
        }
        executeEvents()
    }

    abstract class Event {
        abstract fun execute(activity: Activity)
    }

    class ToastEvent(private val message: String) : UiDispatcher.Event() {
        override fun execute(activity: Activity) {
            val decorView = activity.window.decorView
            // Shown as a long Snackbar on the window's root view.
            val snackbar = Snackbar.make(decorView.rootView, message, Snackbar.LENGTH_LONG)
            snackbar.show()
        }
    }

    class CustomCallbackEvent(
        private val action: (Activity) -> Unit,
        val activity: Activity?
    ) :
        UiDispatcher.Event() {
        override fun execute(activity: Activity) {
            action.invoke(activity)
        }
    }

    companion object {
        /**
         * Java callers see the getter as instance(); getInstance() returns the same object,
         * created on first use.
         */
        @get:JvmName("instance")
        val instance by lazy { Holder.instance }

        fun getInstance(): UiDispatcher {
            return instance
        }
    }

    private object Holder {
        val instance = UiDispatcher()
    }
}
