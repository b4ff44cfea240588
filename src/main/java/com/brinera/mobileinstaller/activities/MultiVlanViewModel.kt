/*
 * Loads the current job's terminal info and lets the screen turn Multi VLAN on or off for that
 * terminal. terminalStatus emits loading, then a success only when the terminal reports a Multi
 * VLAN configuration, and an error otherwise. enableMultiVlan and disableMultiVlan each return a
 * new LiveData that reads the SitInfo already held by terminalStatus, so that must have delivered
 * a success first. Backend calls run on the IO dispatcher.
 */
package com.brinera.mobileinstaller.activities

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.brinera.mobileinstaller.client.AmaBackendClient
import com.brinera.mobileinstaller.client.SitInfo
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MultiVlanViewModel : ViewModel(), LifecycleObserver {

    internal val backendClient by lazy { AmaBackendClient() }

    /**
     * Runs the blocking backend lookup on the IO dispatcher so the liveData coroutine is not
     * blocked.
     */
    private suspend fun getSitInfo(sitTextId: String): SitInfo {
        return withContext(Dispatchers.IO){
            AmaBackendClient().sitInfo(sitTextId)
        }
    }

    /**
     * The block starts once the LiveData gets an active observer and emits loading, then one
     * success or error. Any exception, including a missing installation state, becomes the generic
     * error with the exception attached.
     */
    val terminalStatus: LiveData<LiveResult<SitInfo>> = liveData {
        emit(LiveResult.loading())

        try {
            val installationState = AmaApplication.instance.installationState!!
            val sitTextId = installationState.job.sit.identifier
            val currentSitInfo = getSitInfo(sitTextId)

            if (currentSitInfo.isMultiVlanConfiguration){
                emit(LiveResult.success(currentSitInfo))
            }else{
                emit(LiveResult.error("This terminal don't have Multi VLAN configuration."))
            }

        } catch (ex: Exception) {
            emit(LiveResult.error("Unable to get terminal information.", ex, null))
        }
    }


    fun enableMultiVlan(): LiveData<LiveResult<Any?>> = liveData {
        emit(LiveResult.loading())
        try {
            withContext(Dispatchers.IO) {
                L.event(L.Event.SERVICE_VISIT_MULTI_VLAN_ENABLING)
                // Reads the latest terminalStatus value. If no success has been emitted yet, data
                // is null, so the !! throws and the catch turns it into an error result.
                val sitInfo = terminalStatus.value!!.data!!
                backendClient.setMultiVlan(sitInfo.textId, true)
                L.event(L.Event.SERVICE_VISIT_MULTI_VLAN_ENABLED)
                emit(LiveResult.success(null))
            }
        } catch (e: Exception) {
            L.expected(e)
            // An exception without a message gives an error with empty text.
            emit(LiveResult.error(e.message ?: ""))
        }
    }

    fun disableMultiVlan(): LiveData<LiveResult<Any?>> = liveData {
        emit(LiveResult.loading())
        try {
            withContext(Dispatchers.IO) {
                L.event(L.Event.SERVICE_VISIT_MULTI_VLAN_DISABLING)
                val sitInfo = terminalStatus.value!!.data!!
                backendClient.setMultiVlan(sitInfo.textId, false)
                L.event(L.Event.SERVICE_VISIT_MULTI_VLAN_DISABLED)
                emit(LiveResult.success(null))
            }
        } catch (e: Exception) {
            emit(LiveResult.error(e.message ?: ""))
        }
    }
}
