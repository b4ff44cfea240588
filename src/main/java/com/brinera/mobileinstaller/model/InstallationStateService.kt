/*
 * Keeps per-job installation state in user storage as one map keyed by job id, and reads it again
 * on every call with no cache. A lookup returns the stored state, or builds a new one with a
 * QuestionState for each sign-off item of the job's type. That new state is not saved until store
 * is called, which rewrites the whole map.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.db.core.Job
import com.brinera.signoffform.SignOffFormDataProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InstallationStateService @Inject constructor(private val storage: Storage) {

    fun getInstallationStateForJob(job: Job): InstallationState {
        val map = getMapFromStorage()
        return map[job.id] ?: createNewState(job)
    }

    fun store(state: InstallationState) {
        val map = getMapFromStorage()
        map[state.job.id] = state
        storage.user().write(INSTALLATION_STATE_MAP, map)
    }

    private fun createNewState(job: Job) = InstallationState(job).apply {
        for ((_, value) in SignOffFormDataProvider.getItems(job.type)) {
            val questionState = QuestionState(value)
            questionList[value.key] = questionState
        }
    }

    private fun getMapFromStorage(): MutableMap<Int, InstallationState> {
        return try {
            // Any read or cast failure yields an empty map, so the next store replaces whatever
            // was stored before.
            storage.user().read(INSTALLATION_STATE_MAP, mutableMapOf<Int, InstallationState>()) as MutableMap<Int, InstallationState>
        } catch (e: Exception) {
            mutableMapOf()
        }
    }

    companion object {
        private const val INSTALLATION_STATE_MAP = "installationStateMap"
    }
}
