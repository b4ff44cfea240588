/*
 * Application-wide lifecycle callbacks that write one debug line per event through L, naming the
 * activity's class and app.username. They must be registered on the application to receive
 * anything.
 */
package com.brinera.mobileinstaller.model

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.brinera.mobileinstaller.log.L

/**
 * Logs each screen's lifecycle, so a log shows the path the user took through the app.
 */
class ActivityLifecycleHandler(private val app: AmaApplication) : Application.ActivityLifecycleCallbacks {

    private fun log(activity: Activity, event: String) {
        // The username is read at each event, so lines before and after a login can show different
        // values.
        L.d("${activity.javaClass.simpleName} $event (user '${app.username}')")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")

    override fun onActivityStarted(activity: Activity) = log(activity, "started")

    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = log(activity, "paused")

    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")

    /**
     * Saving instance state isn't logged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
}
