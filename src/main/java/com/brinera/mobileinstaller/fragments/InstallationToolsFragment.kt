/*
 * Builds a tools screen for an installation in progress, with buttons that start connectivity
 * tests, open the terminal's address in a browser, reboot the terminal after confirmation, open
 * multi-VLAN setup and download a diagnostics report. The browse, reboot and download paths and
 * the report visibility check read the installation state from the application singleton and
 * assert it non-null, so that state must already be set. The download runs on the IO dispatcher in
 * the fragment's lifecycle scope and switches to the main thread to show a toast with the result.
 */
package com.brinera.mobileinstaller.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.MultiVlanActivity
import com.brinera.mobileinstaller.activities.testing.TestingActivity
import com.brinera.mobileinstaller.databinding.InstallationToolsFragmentBinding
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.VendorImplementationFactory
import com.brinera.mobileinstaller.widget.DisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InstallationToolsFragment : Fragment() {
    private lateinit var binding: InstallationToolsFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and without the container, and the root
        // is returned at the end of this method.
        binding = InstallationToolsFragmentBinding.inflate(layoutInflater)

        binding.runConnectivityTestsBtn.setOnClickListener {
            TestingActivity.start(requireActivity(), TestingActivity.Companion.Mode.INSTALLATION_TOOLS)
        }

        binding.browseTerminalWebInterfaceBtn.setOnClickListener {
            // The terminal address is turned into a string and parsed as-is, and no scheme or path
            // is added here.
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(AmaApplication.instance.installationState!!.terminalIp!!.toString()))
            startActivity(browserIntent)
        }

        binding.rebootTerminalBtn.setOnClickListener {
            DisplayHelper.showYesNoDialog(
                requireContext(), requireContext().getString(R.string.confirm_terminal_reboot)
            ) {
                // The implementation is picked from the job's hub vendor only when the user
                // confirms, not when the button is wired.
                val vendorImplementation = VendorImplementationFactory.create(
                    AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor
                )
                vendorImplementation.executeRebootTerminal(requireContext())
            }
        }

        binding.multiVlanBtn.setOnClickListener {
            MultiVlanActivity.start(requireActivity())
        }

        // The diagnostics report is only offered for Newtec Dialog terminals
        binding.downloadDiagnosticsReport.visibility = View.GONE
        binding.downloadDiagnosticsReport.setOnClickListener {
            handleDownloadDiagnosticsButton()
        }
        // This is checked once per view creation, so the button's visibility does not follow later
        // changes to the model.
        if (AmaApplication.instance.installationState!!.model!!.vendor == Vendor.NEWTEC_DIALOG) {
            binding.downloadDiagnosticsReport.visibility = View.VISIBLE
        }

        return binding.root
    }

    private fun handleDownloadDiagnosticsButton() {
        // The lambda calls requireContext, so it is invoked only on the main thread while the
        // coroutine's scope is alive.
        val updateUIMessage = { toast: String ->
            Toast.makeText(requireContext(), toast, Toast.LENGTH_SHORT)
                .show()
        }
        updateUIMessage("Downloading Diagnostics report...")

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val url = URL(AmaApplication.instance.installationState!!.terminalIp!!.toURL(), "/cgi-bin/gui_diagnostic_report")
                // Names have second resolution, so two downloads within the same second write to
                // the same report file.
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK)
                val currentDateAndTime = sdf.format(Date())
                // The whole report is read into memory before the file is opened, so a failed read
                // creates no file.
                val reportBytes = url.readBytes()
                val of = FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                        "/report_" + currentDateAndTime + ".zip")
                of.use { it.write(reportBytes) }
                withContext(Dispatchers.Main) {
                    updateUIMessage("Diagnostics report is ready")
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    updateUIMessage("Failed to download")
                }
            }
        }

    }
}
