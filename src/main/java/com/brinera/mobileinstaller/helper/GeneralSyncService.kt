package com.brinera.mobileinstaller.helper

import com.brinera.mobileinstaller.client.AmaBackendClient
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.SpecificStorage
import com.brinera.mobileinstaller.model.Storage
import javax.inject.Inject
import org.json.JSONObject

class GeneralSyncService @Inject constructor(private val storage: Storage) {

    /**
     * Global data is written even when no user is logged in. User jobs are fetched only for a
     * logged-in user.
     */
    fun synchronizeAll() {

        val globalStorage: SpecificStorage = storage.global()

        // Synchronize the general data regardless of authorization status
        val data = AmaBackendClient().getData()
        val keys = data.keys()
        while (keys.hasNext()) {
            // Each top-level key is stored under the same name in global storage, overwriting any
            // earlier value.
            val key = keys.next() as String
            globalStorage.write(key, data.get(key))
        }

        // Now initialize the DataService.
        AmaApplication.getInstance().dataService.initialize()

        if (AmaApplication.getInstance().isUserLoggedIn) {
            // Synchronize the user-specific data
            val userStorage: SpecificStorage = storage.user()
            // A new token is obtained on every sync from the stored credentials before jobs are
            // fetched.
            val token = AmaBackendClient().authenticate(AmaApplication.getInstance().username, AmaApplication.getInstance().password).token
            val jobs: JSONObject = AmaBackendClient().getJobs(token)

            val jobKeys = jobs.keys()
            while (jobKeys.hasNext()) {
                val key = jobKeys.next() as String
                userStorage.write(key, jobs.get(key))
            }

            // Now initialize the JobService.
            AmaApplication.getInstance().jobService.initialize()
        }

        AmaApplication.getInstance().initialSynchronizationCompleted = true // Set this to true after the synchronization has completed, no matter if the user logged in or not.
        AmaApplication.getInstance().savePreferences() // Finally save all preferences.
        L.event(L.Event.SYNCHRONIZE_JOBS_COMPLETED)


    }
}
