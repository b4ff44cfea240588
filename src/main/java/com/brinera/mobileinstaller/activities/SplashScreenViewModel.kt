/*
 * Runs the first full synchronization for the app. syncAll shows LOADING, then posts SUCCESS at
 * once if the application flag says sync already completed; otherwise it runs the sync service on
 * the IO dispatcher and posts SUCCESS or ERROR.
 */
package com.brinera.mobileinstaller.activities

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brinera.mobileinstaller.helper.GeneralSyncService
import com.brinera.mobileinstaller.model.AmaApplication
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashScreenViewModel @Inject constructor() : ViewModel(), LifecycleObserver {

    val status = MutableLiveData<Status>()

    @Inject
    lateinit var syncService: GeneralSyncService

    init {
        // syncService is lateinit, so this injection must run before syncAll uses it.
        AmaApplication.instance.component.inject(this)
    }

    fun syncAll(context: Context) {
        // value is set synchronously and needs the main thread, so observers see LOADING before
        // any posted result.
        status.value = Status.LOADING
        if (AmaApplication.instance.initialSynchronizationCompleted) {
            status.postValue(Status.SUCCESS)
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    syncService.synchronizeAll()
                    // The flag and preferences are saved only if the whole sync returns without
                    // throwing, so a failed run leaves the flag false and the next call syncs
                    // again.
                    AmaApplication.instance.initialSynchronizationCompleted = true
                    AmaApplication.instance.savePreferences()
                } catch (e : Exception) {
                    status.postValue(Status.ERROR)
                    return@launch
                }
                status.postValue(Status.SUCCESS)
            }
        }
    }

    enum class Status {
        LOADING,
        SUCCESS,
        ERROR
    }
}
