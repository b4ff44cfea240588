/*
 * Offers the service visit choices: realigning the antenna, replacing the modem, or resuming a
 * partially completed job report. The two mode buttons store a ServiceVisitMode in the shared
 * installationState before starting the next activity, so the mode is in place when that activity
 * reads the state. The resume button is shown only while the job report is PARTIAL, which is
 * checked again on every onResume.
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
import com.brinera.mobileinstaller.databinding.ServiceVisitModeSelectionActivityBinding
import com.brinera.mobileinstaller.db.core.ServiceVisitMode
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobReportState

class ServiceVisitModeSelectionActivity : BasePrefActivity()  {

    private lateinit var binding: ServiceVisitModeSelectionActivityBinding;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this);
        binding = ServiceVisitModeSelectionActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val titleStr = resources.getString(R.string.service_visit);
        this.addSupportBar(titleStr, MainActivity.getSubtitle(this))
        binding.realignAntennaBtn.setOnClickListener {
                // Realigning skips any vendor check and goes straight to fine alignment.
                AmaApplication.instance.installationState!!.serviceVisitMode = ServiceVisitMode.REALIGN_ANTENNA
                FineAlignmentActivity.start(this)
        }

        binding.replaceModemBtn.setOnClickListener {
                AmaApplication.instance.installationState!!.serviceVisitMode = ServiceVisitMode.MODEM_REPLACEMENT

                // Newtec Dialog hubs go through ODU selection first
                if (Vendor.NEWTEC_DIALOG == AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor) {
                    OduSelectionActivity.start(this)
                }
            else {
                    // Any hub vendor other than NEWTEC_DIALOG skips ODU selection and starts
                    // terminal configuration directly.
                    ConfiguringTerminalActivity.start(this)
                }
            }

        // Resuming leaves serviceVisitMode unchanged and goes directly to sign-off.
        binding.resumeJobReportBtn.setOnClickListener {
                SignOffActivity.start(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val installationState =AmaApplication.instance.installationState!!
        // Evaluated in onResume rather than onCreate, so returning here after the report state
        // changes shows or hides the button accordingly.
        val visibility = if (JobReportState.PARTIAL == installationState.jobReportState) View.VISIBLE else View.GONE
        binding.resumeJobReportBtn.visibility = visibility


    }

    companion object {
        /**
         * Accepts any Context and passes no extras.
         */
        fun start(activity: Context) {
            val intent = Intent(activity, ServiceVisitModeSelectionActivity::class.java);
            activity.startActivity(intent);
        }
    }
}
