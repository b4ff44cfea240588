/*
 * Builds the advanced service-visit screen, a panel of buttons that each start a maintenance
 * action on the installed terminal: opening another activity, running a vendor command on the
 * terminal or opening the terminal's web page. All data comes from the application-wide
 * installation state. The hub vendor is taken from it once to decide which buttons are restricted,
 * while several handlers read it again when tapped. Handlers are wired first and the restriction
 * loop runs last, so on a restricted button the real action is replaced by a not-available
 * message. Only the force-range handler uses a coroutine, which moves the terminal call onto the
 * IO dispatcher.
 */
package com.brinera.mobileinstaller.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.ChangeLocationActivity
import com.brinera.mobileinstaller.activities.CwTestActivity
import com.brinera.mobileinstaller.activities.FineAlignmentActivity
import com.brinera.mobileinstaller.activities.MultiVlanActivity
import com.brinera.mobileinstaller.activities.TestingActivity
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.db.core.ServiceVisitMode
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.task.VendorImplementationRunner
import com.brinera.mobileinstaller.vendor.hughes.HughesApi
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.hughes.command.SetForceRangingCommand
import com.brinera.mobileinstaller.vendor.hughes.task.HughesCheckFirmwareVersionTask
import com.brinera.mobileinstaller.widget.DisplayHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields of its own. Everything it shows or changes lives in AmaApplication's
 * installation state, so that state must be non-null when the view is created.
 */
class ServiceVisitAdvancedFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.servicestatusadvanced, container, false)
        // The hub vendor is read once here for the restriction map and the messages. The click
        // handlers read the installation state again when tapped.
        val vendor: Vendor = AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor

        val btnChangeLocation: Button = view.findViewById(R.id.btn_changelocation)
        val btnRealignAntenna: Button = view.findViewById(R.id.btn_realignantenna)
        val btnRunConnectivityTests: Button = view.findViewById(R.id.btn_runconnectivitytests)
        val btnUpgradeTerminalVersion: Button = view.findViewById(R.id.btn_upgradeterminalversion)
        val btnFactoryResetModem: Button = view.findViewById(R.id.btn_factoryresetmodem)
        val btnWebInterface: Button = view.findViewById(R.id.btn_webinterface)
        val btnRebootModem: Button = view.findViewById(R.id.btn_rebootmodem)
        val btnForceRange: Button = view.findViewById(R.id.btn_forcerange)
        val btnNewtecCwTest: Button = view.findViewById(R.id.btn_newtec_cw_test)
        val btnNewtecMultiVlan: Button = view.findViewById(R.id.btn_newtec_multi_vlan)

        btnChangeLocation.setOnClickListener {
            startActivity(Intent(activity, ChangeLocationActivity::class.java))
        }

        btnRealignAntenna.setOnClickListener {
            // The dialog lists only carriers whose hub has the same vendor as the current job,
            // using the vendor captured when the view was built, so realigning cannot switch to
            // another vendor.
            DisplayHelper.showCarrierDialog(requireActivity(), getString(R.string.selecthub),
                AmaApplication.instance.dataService.getCarrierList().filter { it.hub.vendor == vendor },
                object : DisplayHelper.CarrierDialogCallback {
                    override fun onOk(item: Carrier) {
                        // This only catches exceptions thrown while storing the hub or opening
                        // fine alignment. A null message is shown as an empty alert.
                        try {
                            // The chosen hub's carrier becomes the job's carrier before fine
                            // alignment opens; it starts the antenna pointing itself.
                            val state = AmaApplication.instance.installationState!!
                            val job = state.job
                            // Job is rebuilt field by field with every value kept, except that its
                            // sit now holds the chosen carrier. The whole installation state is
                            // then replaced by a copy holding that job, so the mode set next lands
                            // on the new state object.
                            AmaApplication.instance.installationState = state.copy(job = Job(job.id, job.type, job.scheduleDate, job.customerIdentifier, job.customerName, job.sit.copy(carrier = item), job.downloadRate, job.uploadRate))
                            // FineAlignmentActivity reads this mode to run in realign mode.
                            AmaApplication.instance.installationState!!.serviceVisitMode = ServiceVisitMode.REALIGN_ANTENNA
                            FineAlignmentActivity.start(requireActivity())
                        } catch (ex: Exception) {
                            L.e(ex)
                            DisplayHelper.showAlertMessage(
                                activity!!,
                                ex.message ?: "",
                                DisplayHelper.Severity.ERROR
                            )
                        }
                    }

                    // Cancelling the hub choice leaves the job and the mode unchanged.
                    override fun onCancel() {}
                })
        }

        btnRunConnectivityTests.setOnClickListener {
            val intent = Intent(activity, TestingActivity::class.java)
            // The activity-type extra tells TestingActivity that it was opened from the
            // service-status screen.
            intent.putExtra(AppConstants.FLAG_ACTIVITY_TYPE, TestingActivity.ACTIVITY_TYPE_SERVICE_STATUS)
            startActivity(intent)
        }

        btnUpgradeTerminalVersion.setOnClickListener {
            // Only Hughes terminals offer this check; every other vendor has the button disabled.
            HughesCheckFirmwareVersionTask(requireActivity(), HughesImplementation(), getString(R.string.loading), null)
                .execute()
        }

        btnFactoryResetModem.setOnClickListener {
            // Factory reset first asks for confirmation. Only onOk runs the reset, and it reads
            // the vendor again at that moment instead of using the captured value.
            DisplayHelper.showAlertMessageCancelable(
                requireActivity(), getString(R.string.factoryresetconfirm),
                DisplayHelper.Severity.INFO,
                object : DisplayHelper.DialogCancellableCallback {
                    override fun onOk() {
                        VendorImplementationRunner.create(
                            activity!!,
                            AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor
                        ).executeFactoryResetTerminal()
                    }

                    override fun onCancel() {}
                })
        }

        btnWebInterface.setOnClickListener {
            // A plain http URL is built from the terminal address and opened with ACTION_VIEW.
            // Without an app that handles it, startActivity throws ActivityNotFoundException.
            val url: String = "http://" + AmaApplication.instance.installationState!!.terminalIp!!.authority
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        btnRebootModem.setOnClickListener {
            // The runner is created for the vendor stored at tap time. The same activity is passed
            // to create the runner and to the reboot call.
            VendorImplementationRunner.create(requireActivity(), AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor)
                .executeRebootTerminal(requireActivity())
        }

        btnForceRange.setOnClickListener {
            // Only Hughes terminals offer ranging; every other vendor has the button disabled.
            lifecycleScope.launch { try {
                // The ranging command runs on the IO dispatcher so the main thread is not blocked.
                // The coroutine belongs to the fragment's lifecycle and is cancelled when the
                // fragment is destroyed.
                withContext(Dispatchers.IO) { HughesApi().execute(SetForceRangingCommand()) }
                // If the fragment is detached when the command succeeds, requireActivity throws
                // IllegalStateException here. The general catch below logs it and then stops at
                // the isAdded check.
                DisplayHelper.showAlertMessage(requireActivity(), getString(R.string.rangeok), DisplayHelper.Severity.INFO)
            } catch (ex: CancellationException) {
                // Cancellation is rethrown so that a lifecycle cancel ends the coroutine instead
                // of being reported as a ranging failure.
                throw ex
            } catch (ex: Exception) {
                L.e(ex)
                // A failure that comes after the screen is gone is only logged.
                if (!isAdded) return@launch
                // The exception text is appended directly to the failure message, so a null
                // message appends the word null.
                DisplayHelper.showAlertMessage(
                    requireActivity(),
                    getString(R.string.rangefailed) + ex.message,
                    DisplayHelper.Severity.ERROR
                )
            } }
        }

        // NewTec CW test
        btnNewtecCwTest.setOnClickListener {
            // The listener is set, but the button is made invisible further down for every vendor.
            startActivity(Intent(activity, CwTestActivity::class.java))
        }

        // NewTec multi-VLAN
        btnNewtecMultiVlan.setOnClickListener {
            startActivity(Intent(activity, MultiVlanActivity::class.java))
        }

        // Vendor restrictions: disable unavailable options and show "not available" message on tap
        val disabledOptionsPerVendor: Map<Vendor, List<Button>> = hashMapOf(
            Vendor.GILAT to listOf(btnChangeLocation, btnUpgradeTerminalVersion, btnForceRange),
            Vendor.NEWTEC_DIALOG to listOf(
                btnChangeLocation, btnUpgradeTerminalVersion, btnForceRange, btnFactoryResetModem
            ),
            Vendor.HUGHES to listOf()
        )
        // Only GILAT, NEWTEC_DIALOG and HUGHES are keys, and the lookup is asserted non-null, so
        // the vendor must be one of these three. HUGHES maps to an empty list, which leaves every
        // handler in place. Because this loop runs after the listeners above, setOnClickListener
        // replaces each listed button's real action. The buttons stay enabled and only look
        // disabled through their background colour.
        for (b: Button in disabledOptionsPerVendor[vendor]!!) {
            b.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.disabled_button_background)
            )
            b.setOnClickListener { showOptionNotAvailableForVendor(vendor) }
        }

        // The CW test button is hidden for every vendor but keeps its layout space. The multi-VLAN
        // button is shown only for NEWTEC_DIALOG and is otherwise removed from the layout.
        btnNewtecCwTest.visibility = View.INVISIBLE
        btnNewtecMultiVlan.visibility = if (vendor == Vendor.NEWTEC_DIALOG) View.VISIBLE else View.GONE

        return view
    }

    /**
     * Replaces the {p0} placeholder in the notavailablevendor string with the vendor's display
     * name and shows the result as an info alert.
     */
    private fun showOptionNotAvailableForVendor(vendor: Vendor) {
        DisplayHelper.showAlertMessage(
            requireActivity(),
            StringHelper.replaceParamString(
                getString(R.string.notavailablevendor),
                "{p0}",
                vendor.displayName
            ),
            DisplayHelper.Severity.INFO
        )
    }
}
