/*
 * Runs terminal configuration on an IO coroutine and reports progress, failure or completion
 * through a LiveData of view states. configureTerminal sets the in-progress state synchronously,
 * so it must be called on the main thread. The background work later posts either an error
 * carrying the exception or COMPLETED. In demonstration mode no vendor code runs: a progress
 * message is posted, and completion follows a delay.
 */
package com.brinera.mobileinstaller.activities.configuring_terminal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.VendorImplementationFactory
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConfiguringTerminalViewModel : ViewModel()
{
    val state = MutableLiveData<ConfiguringTerminalViewState>()

    fun configureTerminal()
    {
        state.value = ConfiguringTerminalViewState(ConfiguringTerminalViewState.State.CONFIGURING_TERMINAL_IN_PROGRESS)
        viewModelScope.launch(Dispatchers.IO) {
            if (!AmaApplication.instance.DEMONSTRATION_MODE)
            {
                try
                {
                    // A missing installation state throws here and is handled by the generic catch
                    // below, which ends in the error state.
                    val installationState = AmaApplication.instance.installationState!!
                    val implementation = VendorImplementationFactory.create(installationState.job.sit.carrier.hub.vendor)
                    implementation.configureTerminal()
                }
                catch (e: CancellationException) {
                    L.expected(e)
                    throw e
                }
                catch (e: Exception)
                {
                    L.e(e)
                    state.postValue(ConfiguringTerminalViewState(ConfiguringTerminalViewState.State.CONFIGURING_TERMINAL_ERROR, e))
                    return@launch
                }
            }
            else
            {
                emitProgress("Configuring terminal (demo mode)...")
                delay(5000)
            }

            state.postValue(ConfiguringTerminalViewState(ConfiguringTerminalViewState.State.COMPLETED))
        }
    }

    private fun emitProgress(message: String)
    {
        state.postValue(ConfiguringTerminalViewState(ConfiguringTerminalViewState.State.CONFIGURING_TERMINAL_IN_PROGRESS, message))
    }

    fun retryConfiguringTerminal()
    {
        configureTerminal()
    }

    /**
     * Moves straight to COMPLETED without cancelling any running job, so the activity proceeds to
     * the next screen.
     */
    fun ignoreErrors()
    {
        state.postValue(ConfiguringTerminalViewState(ConfiguringTerminalViewState.State.COMPLETED))
    }
}
