/*
 * Keeps polling a terminal for its info while the owner is resumed, and reports each result
 * through connectionState. setTerminalIp stores the address in the shared installation state on
 * AmaApplication and restarts the poll. onPause cancels the poll. Every second the loop fetches
 * info on the IO dispatcher, stores it in the installation state and runs validate. validate may
 * stop the poll and post a uiState asking for a software upload or a switch to the alternate bank.
 * uploadNewSoftwareVersion and tryAlternateSoftwareBank carry out those actions and report through
 * uiState.
 */
package com.brinera.mobileinstaller.activities.terminal_connectivity

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalDefaultIpProvider
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcherFactory
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.TerminalVersionChecker
import com.brinera.mobileinstaller.vendor.Version
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection
import java.net.URI
import java.net.URISyntaxException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

class TerminalConnectivityViewModel @Inject constructor(application: Application) :
    AndroidViewModel(application),
    DefaultLifecycleObserver {

    private var job: Job? = null
    /**
     * The fetcher is chosen once, from the hub vendor and the demonstration flag.
     * installationState must already be set when the view model is built, or the !! throws.
     */
    private val terminalInfoFetcher: TerminalInfoFetcher =
        TerminalInfoFetcherFactory.create(AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor, AmaApplication.instance.DEMONSTRATION_MODE)
    val connectionState = MutableLiveData<TerminalConnectivityState>()
    val uiState = MutableLiveData<UiState>()
    val terminalIp = MutableLiveData<String>()
    /**
     * Holds the last fetched info and is written from the IO thread. uploadNewSoftwareVersion
     * reads it with !!, so at least one fetch must have succeeded first.
     */
    var terminalInfo: TerminalInfo? = null

    @Inject
    lateinit var newtecApi: NewtecApi

    @Inject
    lateinit var newtecConnection: NewtecConnection

    @Inject
    lateinit var terminalVersionChecker: TerminalVersionChecker

    @Inject
    lateinit var modemUpdateFilesService: ModemUpdateFilesService

    init {
        // Injection runs in init, so the lateinit services are set before any public method can be
        // called.
        AmaApplication.instance.component.inject(this)
    }

    fun setDefaultTerminalIp() {
        // The terminal IP the installation already holds comes before the vendor's default address.
        val ip = (AmaApplication.instance.installationState!!.terminalIp
            ?: TerminalDefaultIpProvider.getTerminalAddress(AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor)).toString()
        setTerminalIp(ip)
    }

    fun setTerminalIp(ipString: String) {
        // Passing the address already shown returns early, so the poll is not restarted.
        if (ipString == terminalIp.value) {
            return
        }

        terminalIp.postValue(ipString)
        try {
            // If parsing fails, the stored address stays unchanged and no restart happens. A poll
            // that is already running then sees INVALID_URI and skips fetching.
            AmaApplication.instance.installationState!!.terminalIp = URI(ipString)
            restartConnectivityChecks()
        } catch (e: URISyntaxException) {
            connectionState.postValue(TerminalConnectivityState(TerminalConnectivityState.State.INVALID_URI, ipString))
        }
    }

    @Synchronized
    private fun restartConnectivityChecks() {
        // Both restart and stop are @Synchronized, so replacing and cancelling the job cannot
        // interleave between threads.
        connectionState.postValue(TerminalConnectivityState(TerminalConnectivityState.State.CONNECTING_IN_PROGRESS))
        stopConnectivityChecks()

        job = viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    // While INVALID_URI is the current state, the loop only waits. It leaves that
                    // state only when another state is posted.
                    if (connectionState.value?.state != TerminalConnectivityState.State.INVALID_URI) {
                        val newTerminalInfo = terminalInfoFetcher.fetchInfo()
                        terminalInfo = newTerminalInfo
                        AmaApplication.instance.installationState!!.terminalInfo = newTerminalInfo
                        AmaApplication.instance.installationState!!.model = newTerminalInfo.model

                        // If the job was cancelled during the fetch, nothing is posted. This keeps
                        // the CONNECTING state of a newer job from being overwritten.
                        if (!isActive) {
                            break
                        }

                        // validate may call stopConnectivityChecks and cancel this job. The
                        // success state is still posted, and the delay below then throws and ends
                        // the loop.
                        val validationResult = validate(newTerminalInfo)
                        // The valid flag is true only for an empty map. For example, an unknown
                        // model adds one entry, so it is false.
                        connectionState.postValue(TerminalConnectivityState(TerminalConnectivityState.State.CONNECTION_SUCCESS, newTerminalInfo, validationResult.isEmpty(), validationResult))
                    }
                } catch (e: Exception) {
                    // A cancellation thrown inside the fetch is an Exception and lands here.
                    // Checking isActive breaks out instead of posting it as an error.
                    if (!isActive)
                        break

                    // An HTML body means the address answered with a web page rather than a modem
                    // response, so the error is replaced with a message saying so.
                    if (e is MalformedResponseHttpClientException && e.response?.contains("<html") == true) {
                        val ex = MalformedResponseHttpClientException("Not a modem response. Please, make sure your AP is in a bridge mode and it is not conflicting with the modem's IP.")
                        postErrorState(ex)
                    } else {
                        postErrorState(e)
                    }
                }

                // The one-second wait follows both success and error, so polling continues after a
                // successful fetch.
                delay(1000)
            }
        }
    }

    private fun postErrorState(exception: Exception) {
        L.expected(exception)
        // The error state carries the exception, and the exception is logged through L.expected.
        connectionState.postValue(TerminalConnectivityState(TerminalConnectivityState.State.CONNECTION_ERROR, exception))
    }

    @Synchronized
    private fun stopConnectivityChecks() {
        // Cancellation is cooperative: a running fetch stops only at its next suspension point or
        // isActive check.
        job?.cancel()
        job = null
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Polling follows the lifecycle of whichever owner registers this observer.
        restartConnectivityChecks()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        stopConnectivityChecks()
    }

    /**
     * Maps each message to an optional click action; null means no action. The checks run in this
     * order: unknown model, empty version (return), newer alternate bank (return), then minimum
     * version. For example, a null model with version "1.2" gives one entry and returns at the
     * model check.
     */
    private fun validate(ti: TerminalInfo): Map<String, ((View) -> Unit)?> {
        val errors = mutableMapOf<String, ((View) -> Unit)?>()
        if (ti.model == null) {
            errors[getApplication<AmaApplication>().resources.getString(R.string.terminal_model_not_supported, ti.modelName)] = null
        }
        if (ti.softwareVersion.isNullOrEmpty()) {
            return errors
        }

        // This case ends validation early. Its action posts TRY_ALTERNATE_SOFTWARE_CONFIRMATION.
        if (terminalVersionChecker.isAlternateVersionNewer(ti)) {
            errors[StringHelper.replaceParamStringDynamic(
                getApplication<AmaApplication>().resources.getString(R.string.alternate_software_version_is_newer),
                ti.softwareVersion ?: "", ti.alternateSoftwareVersion ?: ""
            )] = {
                uiState.postValue(UiState(UiState.State.TRY_ALTERNATE_SOFTWARE_CONFIRMATION))
            }
            return errors
        }

        // The minimum version comes with the model: an unknown model has only its message above.
        val model = ti.model ?: return errors
        // softwareVersion is known to be non-empty here because of the early return above.
        val version = Version(ti.softwareVersion!!)

        if (terminalVersionChecker.isCurrentVersionAboveMinimumRequired(version, model)) {
            // The uppercased model name must match a constant of ModemUpdateFilesService.Model.
            // Otherwise no upload is offered.
            if (!ti.modelName!!.uppercase().isInbuildSoftwareUploadSupported()) {
                return errors
            }
            val model: ModemUpdateFilesService.Model = ModemUpdateFilesService.Model.valueOf(ti.modelName!!.uppercase())
            // The local model shadows the outer one. If the installed version is at least the
            // enum's version, there is nothing to offer.
            if (version >= model.version) {
                return errors
            }

            if (!isFirmwareFileDownloaded(model)) {
                return errors
            }

            // This path is an optional upload. Polling stops, but the errors map is still
            // returned, so the success state is posted as well.
            stopConnectivityChecks()
            uiState.postValue(UiState(UiState.State.CAN_UPLOAD_NEW_SOFTWARE))
        } else {
            if (!ti.modelName!!.uppercase().isInbuildSoftwareUploadSupported()) {
                // The version is below the minimum and no upload is possible. The message shows
                // the current and the minimum version.
                errors[StringHelper.replaceParamStringDynamic(
                    getApplication<AmaApplication>().resources.getString(R.string.terminal_version_not_supported),
                    ti.softwareVersion ?: "", ti.model?.minSupportedFirmwareVersion ?: ""
                )] = null
                return errors
            }

            if (!isFirmwareFileDownloaded(ModemUpdateFilesService.Model.valueOf(ti.modelName!!.uppercase()))) {
                // The version is below the minimum and the model supports upload, but no file is
                // stored on the device.
                errors["Software file for model (${ti.modelName!!}) was not found on the device. Please go to Settings and download it manually."] = null
                return errors
            }

            // This path is a mandatory upload. Polling stops and MUST_UPLOAD_NEW_SOFTWARE is
            // posted.
            stopConnectivityChecks()
            uiState.postValue(UiState(UiState.State.MUST_UPLOAD_NEW_SOFTWARE))
        }

        return errors
    }

    private fun isFirmwareFileDownloaded(model: ModemUpdateFilesService.Model): Boolean {
        // A model counts as downloaded when the service returns a non-null file for it.
        return modemUpdateFilesService.getSoftwareFileByModel(model) != null
    }

    private fun String.isInbuildSoftwareUploadSupported(): Boolean {
        return try {
            // valueOf throws for an unknown name, and the catch turns that into false.
            ModemUpdateFilesService.Model.valueOf(this)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun uploadNewSoftwareVersion() {
        // UPLOADING is posted before the file lookup. A missing file then throws on the caller's
        // thread, before anything is launched.
        uiState.postValue(UiState(UiState.State.UPLOADING_NEW_SOFTWARE))

        val model = ModemUpdateFilesService.Model.valueOf(terminalInfo!!.modelName!!.uppercase())
        val file = modemUpdateFilesService.getSoftwareFileByModel(model)
            ?: throw Exception("Software file for model (${terminalInfo!!.modelName}) was not found on the device")

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The address comes from the installation state, not from terminalIp. Any
                // Throwable becomes UPLOAD_FAILED.
                newtecConnection.uploadSoftwareFile(file, AmaApplication.instance.installationState!!.terminalIp!!.toString())
                uiState.postValue(UiState(UiState.State.UPLOAD_SUCCEEDED))
            } catch (t: Throwable) {
                uiState.postValue(UiState(UiState.State.UPLOAD_FAILED))
            }
        }
    }

    fun tryAlternateSoftwareBank() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                newtecApi.tryAlternateSoftwareBank()
            } catch (e: Exception) {
                L.e(e)
            }
        }

        // REBOOTING_TERMINAL is posted at once, without waiting for the call. A failure of the
        // call is only logged.
        uiState.postValue(UiState(UiState.State.REBOOTING_TERMINAL))
    }
}
