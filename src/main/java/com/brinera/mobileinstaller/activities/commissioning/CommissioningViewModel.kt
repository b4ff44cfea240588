/*
 * Runs terminal commissioning from a view model. startCommissioning launches an IO coroutine that
 * stops antenna pointing, waits five seconds, then passes this view model to the vendor
 * implementation, which reports progress through updateProgress and emitProgress and blocks in
 * waitUntil. Each outcome reaches observers as a CommissioningState on the state LiveData. In
 * demonstration mode a fake vendor runs instead, with no logging or error handling. The timeout
 * clock starts when the view model is constructed and changes only through
 * resetCommissioningWaitingTime or retryCommissioningModem.
 */
package com.brinera.mobileinstaller.activities.commissioning

import android.app.Activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.VendorImplementationFactory
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcherFactory
import com.brinera.mobileinstaller.vendor.FakeVendorImplementation

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CommissioningViewModel : ViewModel() {
    /**
     * Reassigned on each startCommissioning call; the earlier job is not cancelled here.
     */
    var commissionTerminalProcess: Job = Job()

    private val COMMISSIONING_DELAY: Long = 5000

    val state = MutableLiveData<CommissioningState>()
    /**
     * Start of the timeout window checked by waitUntil; startCommissioning does not reset it.
     */
    private var commissionStartTime: Long = System.currentTimeMillis()
    /**
     * 20 × 60 × 1000 = 1,200,000 ms.
     */
    private val waitThresholdTimeInMilliseconds = 20 * 60 * 1000 //20 mins

    fun reboot(activity: Activity) {
        val vendorImplementation =
            VendorImplementationFactory.create(AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor)
        vendorImplementation.executeRebootTerminalWithActivityRestart(activity)
    }

    fun resetCommissioningWaitingTime() {
        commissionStartTime = System.currentTimeMillis();
    }

    fun startCommissioning() {
        // Set with value, so this call must run on the main thread; updates from the IO coroutine
        // use postValue instead.
        state.value = CommissioningState(CommissioningState.State.COMMISSIONING_TERMINAL_IN_PROGRESS)

        commissionTerminalProcess = viewModelScope.launch(Dispatchers.IO) {
            if (AmaApplication.instance.DEMONSTRATION_MODE) {
                val vendorImplementation = FakeVendorImplementation()
                vendorImplementation.commissionTerminal(this@CommissioningViewModel)
                state.postValue(CommissioningState(CommissioningState.State.COMPLETED))
                return@launch
            }

            try {
                L.event(L.Event.COMMISSIONING_STARTED)

                val vendorImplementation =
                    VendorImplementationFactory.create(AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor)
                vendorImplementation.executeRealignStopAntennaPointing()

                delay(COMMISSIONING_DELAY);
                vendorImplementation.commissionTerminal(this@CommissioningViewModel)

                state.postValue(CommissioningState(CommissioningState.State.COMPLETED))
                L.event(L.Event.COMMISSIONING_COMPLETED)
            } catch (e: CancellationException) {
                L.expected(e)
                throw e;
            } catch (e: Exception) {
                L.e(e)
                state.postValue(CommissioningState(CommissioningState.State.COMMISSIONING_TERMINAL_ERROR, e))
            }

        }
    }

    @Throws(HttpClientException::class)
    suspend fun getTerminalStatusErrors(): String {
        val terminalInfoFetcher =
            TerminalInfoFetcherFactory.create(AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor)

        val terminalInfo = terminalInfoFetcher.fetchInfo(TerminalInfoFetcher.Scope.ERRORS)!!
        // A null error text becomes an empty string, while a null fetch result throws at the !!
        // above.
        return terminalInfo.terminalStatusErrors ?: ""
    }

    fun emitProgress(message: String?) {
        state.postValue(CommissioningState(CommissioningState.State.COMMISSIONING_TERMINAL_IN_PROGRESS, message))
    }

    fun retryCommissioningModem() {
        // The clock is reset first so the new attempt gets a full 20-minute window.
        resetCommissioningWaitingTime()
        startCommissioning()
    }

    /**
     * Polls callback every 5 s until it returns true. Once the elapsed time reaches the threshold,
     * TIMEOUT is posted on every later pass, but polling continues. For example, with a start 20
     * min 3 s ago, TIMEOUT is posted and the loop waits again. It throws CancellationException
     * once viewModelScope is no longer active.
     */
    suspend fun waitUntil(callback: () -> Boolean) {
        if (!viewModelScope.isActive) {
            throw CancellationException()
        }

        while (!callback()) {
            val commissionElapsedWaitTime = System.currentTimeMillis() - commissionStartTime;
            if (commissionElapsedWaitTime >= waitThresholdTimeInMilliseconds) {
                state.postValue(CommissioningState(CommissioningState.State.COMMISSIONING_TERMINAL_TIMEOUT))
            }

            if (!viewModelScope.isActive) {
                throw CancellationException()
            }

            delay(5000)
        }
    }

    fun updateProgress(message: String, progress: Int? = null) {
        // For example, ("Aligning", 40) emits "Aligning (40%)", and a null progress leaves the
        // message unchanged.
        val telemetryProgress = if (progress != null) " ($progress%)" else ""
        emitProgress(message + telemetryProgress)
    }
}
