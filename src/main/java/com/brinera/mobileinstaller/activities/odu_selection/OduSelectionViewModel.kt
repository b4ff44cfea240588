/*
 * Runs the ODU selection flow and reports each step as an OduSelectionState on one LiveData: an
 * optional upload of the ODU list to the modem, then loading the list from the modem, then the
 * user's pick. The upload and load steps run in viewModelScope on the IO dispatcher, and each
 * failure posts an ERROR state carrying the caught exception. A successful upload always chains
 * into the load step, and the retry and ignore calls re-enter that same chain.
 */
package com.brinera.mobileinstaller.activities.odu_selection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection
import com.brinera.mobileinstaller.vendor.newtec.Odu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class OduSelectionViewModel : ViewModel() {
    /**
     * uploadOduToModem and displayAllOduState set value directly, so they must be called on the
     * main thread, while the coroutines use postValue; postValue can merge quick updates, so
     * observers may miss an in-progress state.
     */
    val state = MutableLiveData<OduSelectionState>()
    private val api: NewtecApi by lazy { NewtecApi(NewtecConnection()) }

    fun uploadOduToModem() {
        state.value =
            OduSelectionState(OduSelectionState.State.UPLOADING_ODU_TO_MODEM_IN_PROGRESS)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // In DEMONSTRATION_MODE no upload happens and the flow moves straight on to the
                // load step.
                if (!AmaApplication.instance.DEMONSTRATION_MODE) {
                    AmaApplication.instance.oduService.uploadOduList()
                }
                // This only launches a second coroutine, so its own failures end in
                // LOAD_ODU_FROM_MODEM_ERROR and never reach the catch below.
                userOduSelection()
            } catch (e: Exception) {
                L.e(e)
                L.bugReport("ODU upload issue.")
                state.postValue(
                    OduSelectionState(OduSelectionState.State.UPLOADING_ODU_TO_MODEM_ERROR, e)
                )
            }
        }
    }

    fun retryUploadOduToModem() {
        uploadOduToModem()
    }

    /**
     * Skips the upload and goes straight to loading the list from the modem.
     */
    fun ignoreUploadOduToModem() {
        userOduSelection()
    }

    fun retryUserOduSelection() {
        userOduSelection()
    }

    fun displayAllOduState() {
        // Does nothing before any state exists; otherwise it keeps the current state's data,
        // normally the loaded list, under the show-all state.
        if (state.value != null) {
            state.value = OduSelectionState(
                OduSelectionState.State.WAIT_FOR_USER_ODU_SELECTION_ALL,
                state.value?.data
            )
        }
    }

    fun userSelectsOdu(odu: Odu) {
        // Throws if installationState is null, and in that case no ODU_SELECTED state is posted.
        AmaApplication.instance.installationState!!.odu = odu
        state.postValue(
            OduSelectionState(
                OduSelectionState.State.ODU_SELECTED, odu
            )
        )
    }

    private fun userOduSelection() {
        viewModelScope.launch(Dispatchers.IO) {
            state.postValue(
                OduSelectionState(OduSelectionState.State.LOAD_ODU_FROM_MODEM_IN_PROGRESS)
            )
            try {
                // In demo mode the list is fixed at three entries with ids 52, 53 and 54, and no
                // modem call is made.
                val odu = if (AmaApplication.instance.DEMONSTRATION_MODE) {
                    listOf(
                        Odu(52, "Newtec ILB 2220 2W (AMA)", JSONObject(), JSONObject()),
                        Odu(53, "Newtec TRX0120 3W (AMA)", JSONObject(), JSONObject()),
                        Odu(54, "Newtec TRX0121 3W", JSONObject(), JSONObject()),
                    )
                } else {
                    AmaApplication.instance.oduService.getOduListFromModem()
                }
                state.postValue(
                    OduSelectionState(
                        OduSelectionState.State.WAIT_FOR_USER_ODU_SELECTION, odu
                    )
                )
            } catch (e: Exception) {
                // After this error, retryUserOduSelection runs the load step again without redoing
                // the upload.
                L.e(e)
                state.postValue(
                    OduSelectionState(
                        OduSelectionState.State.LOAD_ODU_FROM_MODEM_ERROR, e
                    )
                )
            }
        }
    }

}
