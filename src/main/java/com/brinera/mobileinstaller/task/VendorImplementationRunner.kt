/*
 * Wraps one VendorImplementation with a Context and exposes the terminal actions the UI triggers.
 * Instances come only from create, which picks the implementation from its demo flag and vendor.
 * Factory reset runs through FactoryResetTask and shows an info alert on success; reboot and
 * antenna pointing delegate straight to the implementation, with the pointing calls logging an
 * event once they return.
 */
package com.brinera.mobileinstaller.task

import android.app.Activity
import android.content.Context
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.vendor.FakeVendorImplementation
import com.brinera.mobileinstaller.vendor.VendorImplementation
import com.brinera.mobileinstaller.vendor.gilat.GilatImplementation
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.newtec.NewtecImplementation
import com.brinera.mobileinstaller.widget.DisplayHelper
import org.json.JSONException

class VendorImplementationRunner private constructor(
    private val context: Context,
    private val vendorImplementation: VendorImplementation,
) {
    /**
     * Factory reset the terminal.
     */
    fun executeFactoryResetTerminal() {
        FactoryResetTask(context, vendorImplementation)
            .execute(object : FactoryResetTask.OnResult {
                override fun onSuccess() {
                    DisplayHelper.showAlertMessage(
                        context,
                        context.getString(R.string.factoryresetsuccess),
                        DisplayHelper.Severity.INFO
                    )
                }

                override fun onFailure() {}
            })
    }

    /**
     * Reboot the terminal.
     */
    fun executeRebootTerminal(activity: Activity) {
        // Does not use RebootTask; how the reboot runs and reports is up to the implementation.
        vendorImplementation.executeRebootTerminal(activity)
    }

    /**
     * Tell the terminal to start pointing the antenna.
     */
    suspend fun executeRealignStartAntennaPointing() {
        vendorImplementation.executeRealignStartAntennaPointing()

        // Logged only after the call returns; an exception from it skips the event.
        L.event(L.Event.POINTING_STARTED)
    }

    /**
     * Tell the terminal to stop antenna pointing.
     */
    @Throws(MalformedResponseHttpClientException::class, TaskException::class, JSONException::class)
    fun executeRealignStopAntennaPointing() {
        vendorImplementation.executeRealignStopAntennaPointing()

        L.event(L.Event.POINTING_COMPLETED)
    }

    companion object {
        fun create(
            context: Context,
            vendor: Vendor,
            isDemoModOn : Boolean = false,
        ): VendorImplementationRunner {
            // Unlike VendorImplementationFactory, demo mode comes only from the isDemoModOn
            // argument, which defaults to false, not from the application's flag.
            return when {
                isDemoModOn -> VendorImplementationRunner(context, FakeVendorImplementation())
                else -> VendorImplementationRunner(context, when (vendor) {
                    Vendor.GILAT -> GilatImplementation()
                    Vendor.NEWTEC_DIALOG -> NewtecImplementation()
                    Vendor.HUGHES -> HughesImplementation()
                })
            }
        }
    }
}
