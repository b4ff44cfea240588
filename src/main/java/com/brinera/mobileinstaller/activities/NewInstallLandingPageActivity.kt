/*
 * Shows the landing screen for a new installation and sends the installer to the next step, based
 * on the installation state held by the application singleton. onCreate wires two buttons. The
 * start button may first offer a yes/no dialog for an already commissioned terminal. The resume
 * button opens sign-off. onResume shows the resume button only when the job report is partial.
 * startNewInstall picks the next screen from the hub vendor and logs an installation-started event
 * with job, carrier and terminal details.
 */
package com.brinera.mobileinstaller.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity
import com.brinera.mobileinstaller.activities.odu_selection.OduSelectionActivity
import com.brinera.mobileinstaller.databinding.NewInstallLandingPageActivityBinding
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.widget.DisplayHelper

class NewInstallLandingPageActivity : BasePrefActivity() {

    private lateinit var binding: NewInstallLandingPageActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.getInstance().component.inject(this)

        binding = NewInstallLandingPageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = resources.getString(R.string.new_install)
        addSupportBar(title, MainActivity.getSubtitle(this))

        // Service visits never get the commissioned check. The !! throws if no installation state
        // was set before this screen opened.
        binding.startInstallationBtn.setOnClickListener { _ ->
            if(JobType.SERVICE_VISIT == AmaApplication.getInstance().installationState!!.job.type){
                startNewInstall()
            }else {
                // An already commissioned terminal may skip straight to fine alignment
                if (AmaApplication.getInstance().installationState!!.terminalInfo?.isCommissioned==true) {
                    val alertMsg = getString(R.string.alreadycommissioned);
                    // One dialog choice runs the full install flow and the other jumps to fine
                    // alignment. A null terminalInfo or null flag fails the == true test above and
                    // goes straight to startNewInstall.
                    DisplayHelper.showYesNoDialog(
                        this, alertMsg, {
                            startNewInstall()
                        }, {
                            FineAlignmentActivity.start(this)
                        })
                } else {
                    startNewInstall()
                }
            }
        }
        // Only visible when the report is partial (see onResume), so sign-off is reached here only
        // for a report already in progress.
        binding.resumeJobReportBtn.setOnClickListener {
            SignOffActivity.start(this)
        }
    }

    override fun onResume() {
        super.onResume()

        val installationState = AmaApplication.getInstance().installationState!!
        // Checked in onResume rather than onCreate, so the button updates when the user returns
        // from another screen that changed the report state.
        binding.resumeJobReportBtn.visibility =
            if (JobReportState.PARTIAL == installationState.jobReportState) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The intent carries no extras, because the screen reads everything from the shared
         * installation state.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, NewInstallLandingPageActivity::class.java))
        }
    }

    internal fun startNewInstall() {
        // The when subject is the constant, so the branch compares it for equality with the hub
        // vendor. Any other vendor, including an unlisted one, gets the configuring-terminal
        // screen.
        when (Vendor.NEWTEC_DIALOG) {
            AmaApplication.getInstance().installationState!!.job.sit.carrier.hub.vendor -> {
                OduSelectionActivity.start(this)
            }
            else -> {
                ConfiguringTerminalActivity.start(this)
            }
        }
        // Logging runs after the next screen is requested, because startActivity does not block.
        // Safe calls keep missing fields from throwing. Interpolated entries become the text
        // "null", while the others stay null, e.g. a missing coordinates value logs "null".
        val terminalInfo = AmaApplication.getInstance().installationState?.terminalInfo
        L.event(
            L.Event.INSTALLATION_STARTED,
            linkedMapOf(
                "installation.coordinates" to "${AmaApplication.getInstance().installationState?.coordinates}",
                "installation.sit.text_id" to AmaApplication.getInstance().installationState?.job?.sit?.identifier,
                "installation.job.id" to "${AmaApplication.getInstance().installationState?.job?.id}",
                "installation.job.type" to AmaApplication.getInstance().installationState?.job?.type?.identifier,
                "installation.vendor.identifier" to AmaApplication.getInstance().installationState?.job?.sit?.carrier?.hub?.vendor?.identifier,
                "installation.dish.identifier" to AmaApplication.getInstance().installationState?.dish?.identifier,
                "installation.model.identifier" to AmaApplication.getInstance().installationState?.model?.identifier,
                "installation.carrier.id" to AmaApplication.getInstance().installationState?.job?.sit?.carrier?.id,
                "installation.carrier.name" to AmaApplication.getInstance().installationState?.job?.sit?.carrier?.name,
                "installation.carrier" to "${AmaApplication.getInstance().installationState?.job?.sit?.carrier}",
                "installation.signal_level.acceptable" to "${AmaApplication.getInstance().installationState?.acceptableSignalLevel}",
                "installation.signal_level.target" to "${AmaApplication.getInstance().installationState?.targetSignalLevel}",
                // TERMINAL_INFO
                "terminal.software.version" to terminalInfo?.softwareVersion,
                "terminal.software.alternateVersion" to terminalInfo?.alternateSoftwareVersion,
                "terminal.serial_number" to terminalInfo?.serialNumber,
                "terminal.macAddress" to terminalInfo?.macAddress,
                "terminal.model" to terminalInfo?.modelName,
                "terminal.latitude" to terminalInfo?.vsatLatitude,
                "terminal.longitude" to terminalInfo?.vsatLongitude,
                "terminal.text_id" to terminalInfo?.sitTextId
                )
        )
    }
}
