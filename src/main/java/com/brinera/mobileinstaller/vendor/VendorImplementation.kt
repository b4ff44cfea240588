/*
 * Defines the contract the installer uses to drive a vendor's satellite terminal: configuration,
 * online check, commissioning, reboot, start and stop of antenna pointing, and an optional factory
 * reset. Subclasses supply the abstract steps. The base class supplies a commissioned check and
 * two reboot helpers. The vendor given to the constructor selects which info fetcher the
 * commissioned check uses, and that check asks only for the commissioning-status scope.
 */
package com.brinera.mobileinstaller.vendor

import android.app.Activity
import android.content.Context
import com.brinera.exception.CommandException
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.task.RebootTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcherFactory
import com.brinera.mobileinstaller.vendor.newtec.NewtecException
import com.brinera.mobileinstaller.widget.DisplayHelper
import org.json.JSONException
import java.net.URISyntaxException

abstract class VendorImplementation(val vendor: Vendor) {

    /**
     * Application of any terminal settings needed at start to commissioning.
     */
    @Throws(MalformedResponseHttpClientException::class, TaskException::class, NewtecException::class, JSONException::class)
    abstract suspend fun configureTerminal()

    /**
     * @return {@code true} if terminal is online
     */
    @Throws(NewtecException::class, JSONException::class)
    abstract fun isOnline(): Boolean

    /**
     * The view model is the channel through which an implementation reports progress and waits on
     * the terminal, as GilatCommissioner does.
     */
    @Throws(CommandException::class, MalformedResponseHttpClientException::class, TaskException::class, URISyntaxException::class, JSONException::class)
    abstract suspend fun commissionTerminal(model: CommissioningViewModel)

    @Throws(MalformedResponseHttpClientException::class, NewtecException::class, InterruptedException::class, JSONException::class)
    abstract fun reboot()

    abstract suspend fun executeRealignStartAntennaPointing()

    @Throws(MalformedResponseHttpClientException::class, TaskException::class, JSONException::class)
    abstract fun executeRealignStopAntennaPointing()

    /**
     * Factory reset the device.
     */
    @Throws(MalformedResponseHttpClientException::class, TaskException::class, JSONException::class)
    open fun factoryReset() {
        // Vendors that do not override this make every caller receive a RuntimeException, so
        // callers must know the vendor supports a reset.
        throw RuntimeException("Factory reset not supported by device.")
    }

    /**
     * Whether the terminal reports itself commissioned, read through the vendor's info fetcher.
     */
    open fun isCommissioned(): Boolean? =
        TerminalInfoFetcherFactory.create(vendor).fetchInfo(TerminalInfoFetcher.Scope.COMMISSIONING_STATUS).isCommissioned

    /**
     * The RebootTask reports through the callback: success shows an info alert on the given
     * context, and failure shows nothing to the user.
     */
    fun executeRebootTerminal(context: Context) {
        RebootTask(context).execute(object : RebootTask.OnResult {
            override fun onSuccess() {
                val message = context.resources.getString(R.string.rebootmodemok)
                DisplayHelper.showAlertMessage(context, message, DisplayHelper.Severity.INFO)
            }

            override fun onFailure() {
                // Nothing here.
            }
        })
    }

    /**
     * Same reboot flow, but the success alert's OK option also rebuilds the current screen.
     */
    fun executeRebootTerminalWithActivityRestart(activity: Activity) {
        RebootTask(activity).execute(object : RebootTask.OnResult {
                                                        override fun onSuccess() {
                                                            val message = activity.resources.getString(R.string.rebootmodemok_restartactivity)
                                                            DisplayHelper.showAlertMessage(activity, message, DisplayHelper.Severity.INFO, object : DisplayHelper.DialogOnOption() {
                                                                override fun onOK() {
                                                                    // The activity is finished and then started again
                                                                    // with its own intent, so the new instance gets the
                                                                    // same extras as the one being closed.
                                                                    activity.finish()
                                                                    activity.startActivity(activity.intent)
                                                                }
                                                            })
                                                        }

                                                        override fun onFailure() {
                                                        }
                                                    })
    }
}
