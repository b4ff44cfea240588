/*
 * Sets up the Datadog SDK with three static calls. initializeDatadog creates the core SDK once per
 * process on the EU1 site, with tracking consent granted and the given environment and variant
 * names. enableRum and enableLogs then switch on real-user monitoring and log collection. These
 * features attach to the initialized core, so initializeDatadog has to run first.
 */
package com.brinera.mobileinstaller.helper

import android.app.Activity
import android.content.Context
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.log.Logs
import com.datadog.android.log.LogsConfiguration
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumConfiguration
import com.datadog.android.rum.tracking.ActivityViewTrackingStrategy
import com.datadog.android.rum.tracking.ComponentPredicate

class DatadogService {

    companion object {
        fun enableRum() {
            val appId = "YOUR_DATADOG_APPLICATION_ID"
            Rum.enable(
                RumConfiguration.Builder(appId)
                    .trackUserInteractions()
                    .trackLongTasks(250L)
                    .useViewTrackingStrategy(ActivityViewTrackingStrategy(true, object : ComponentPredicate<Activity> {

                        // Every activity is accepted, so each one is tracked as a view.
                        override fun accept(component: Activity): Boolean {
                            return true
                        }

                        // Returning null lets the SDK use its default view name for the activity.
                        override fun getViewName(component: Activity): String? {
                            return null
                        }
                    }))
                    .build()
            )

        }

        fun enableLogs() {
            Logs.enable(LogsConfiguration.Builder().build())
        }

        fun initializeDatadog(context: Context, environmentName: String, appVariantName: String) {

            // Repeated calls return early, so initialization settings from the first call stay in
            // effect.
            if (Datadog.isInitialized()) return

            Datadog.initialize(
                context,
                Configuration.Builder("YOUR_DATADOG_CLIENT_TOKEN", environmentName, appVariantName)
                    .useSite(DatadogSite.EU1)
                    .build(),
                TrackingConsent.GRANTED
            )
        }
    }
}
