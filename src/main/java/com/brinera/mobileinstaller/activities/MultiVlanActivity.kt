/*
 * Lets the installer switch Multi VLAN on or off on the terminal. When the activity is created,
 * MultiVlanViewModel is attached to its lifecycle and its terminalStatus stream is observed. That
 * stream fills in the status text and shows only the button that would change the current state.
 * Each button asks for confirmation, then observes the LiveData returned by the view model with
 * changeMultiVlanObserver. That observer closes the activity once the user dismisses the success
 * or error dialog. Both observers drive the same progress overlay.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.client.SitInfo
import com.brinera.mobileinstaller.databinding.MvlanActivityBinding
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.widget.DisplayHelper

class MultiVlanActivity: BaseActivity() {

    private lateinit var binding: MvlanActivityBinding

    /**
     * Created on first access in onCreate. ViewModelProvider returns the same instance across
     * configuration changes.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this).get(MultiVlanViewModel::class.java)
    }

    companion object{
        /**
         * Needs no extras. The screen reads its data from the application's installation state.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, MultiVlanActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)

        binding = MvlanActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // installationState must already be set with a job, because the !! throws otherwise. The
        // hub vendor's display name becomes the subtitle.
        addSupportBar(getString(R.string.newtec_multi_vlan_title), AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor.displayName)

        // Lets the view model react to this activity's lifecycle events.
        lifecycle.addObserver(viewModel)

        viewModel.terminalStatus.observe(this, sitInfoObserver);

        binding.mvlanEnableBtn.setOnClickListener {
            // The request is made only if the user answers yes. Each confirmation starts a new
            // observation of a freshly returned LiveData.
            DisplayHelper.showYesNoDialog(this, "Enabling Multi VLAN configuration on the terminal will disconnect you from The Internet. Do you want to continue?") {
                viewModel.enableMultiVlan().observe(this, changeMultiVlanObserver)
            }
        }

        binding.mvlanDisableBtn.setOnClickListener {
            DisplayHelper.showYesNoDialog(this,"Are you sure you want to disable Multi VLAN?") {
                viewModel.disableMultiVlan().observe(this, changeMultiVlanObserver)
            }
        }

        binding.skipBtn.setOnClickListener {
            finish();
        }

    }

    /**
     * Handles the enable or disable request. The status text is hidden for every state, and
     * LOADING hides both buttons so a second request cannot start. Either outcome ends the screen
     * when the dialog's OK is pressed.
     */
    internal val changeMultiVlanObserver = Observer<LiveResult<Any?>> {
        binding.mvlanStatus.visibility = View.GONE

        when {
            it.status == LiveResult.Status.LOADING -> {
                showProgress("Applying Multi VLAN configuration...")
                binding.mvlanEnableBtn.visibility = View.GONE
                binding.mvlanDisableBtn.visibility = View.GONE
            }

            it.status == LiveResult.Status.SUCCESS -> {
                DisplayHelper.showAlertMessage(this, "Completed.", DisplayHelper.Severity.OK, object : DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        finish()
                    }
                })
            }

            it.status == LiveResult.Status.ERROR -> {
                // A null error message is shown as an empty string.
                DisplayHelper.showAlertMessage(this, it.errorMessage?:"", DisplayHelper.Severity.ERROR, object : DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        finish()
                    }
                })
            }

        }
    }


    /**
     * Mirrors the terminal's state. On success exactly one button is visible, the one that flips
     * the current setting. On error neither button is visible and the message replaces the status
     * text.
     */
    private val sitInfoObserver  = Observer<LiveResult<SitInfo>> {
        when {
            it.status == LiveResult.Status.LOADING ->{
                showProgress("Loading terminal information...")
                binding.mvlanEnableBtn.visibility = View.GONE
                binding.mvlanDisableBtn.visibility = View.GONE
            }

            it.status == LiveResult.Status.SUCCESS -> {
                // A SUCCESS result must carry data, otherwise the !! throws.
                binding.mvlanStatus.text = "Current Multi VLAN status is: " + if(it.data!!.isMultiVlanEnabled) "enabled" else "disabled"

                if(it.data.isMultiVlanEnabled){
                    binding.mvlanEnableBtn.visibility = View.GONE
                    binding.mvlanDisableBtn.visibility = View.VISIBLE
                }
                else{
                    binding.mvlanEnableBtn.visibility = View.VISIBLE
                    binding.mvlanDisableBtn.visibility = View.GONE
                }

                hideProgress()
            }
            it.status == LiveResult.Status.ERROR -> {
                binding.mvlanStatus.text = it.errorMessage
                binding.mvlanEnableBtn.visibility = View.GONE
                binding.mvlanDisableBtn.visibility = View.GONE

                // The throwable is logged only when the result includes one.
                it.e?.let { it1 -> L.e(it1) }

                hideProgress()
            }

        }
    }

    /**
     * Shows the overlay and replaces its text. Later calls only update the message.
     */
    private fun showProgress(progressText: String) {
        binding.progressBarView.visibility = View.VISIBLE
        binding.progressBarTxt.text = progressText
    }

    private fun hideProgress() {
        binding.progressBarView.visibility = View.GONE
    }
}
