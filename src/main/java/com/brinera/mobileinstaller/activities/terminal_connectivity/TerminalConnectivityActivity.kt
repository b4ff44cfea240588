/*
 * Shows the result of connecting to a terminal at an IP address the user can edit, and guides the
 * user through terminal software upload prompts. Edits in the IP field go to the view model
 * through setTerminalIp. The view model publishes terminalIp, connectionState and uiState as
 * LiveData, and the three observers here render them. The view model is also registered as a
 * lifecycle observer of this activity. The next-step menu item is shown only when the latest
 * connection state allows it. That item opens the new-install flow or the service-visit flow,
 * depending on the current job type.
 */
package com.brinera.mobileinstaller.activities.terminal_connectivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.NewInstallLandingPageActivity
import com.brinera.mobileinstaller.activities.ServiceVisitModeSelectionActivity
import com.brinera.mobileinstaller.databinding.TerminalConnectivityActivityBinding
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.widget.ActivityMessageView
import com.brinera.mobileinstaller.widget.DisplayHelper

class TerminalConnectivityActivity : BaseActivity() {
    private lateinit var binding: TerminalConnectivityActivityBinding
    /**
     * Obtained through ViewModelProvider, so the same instance outlives configuration changes;
     * lazy so it is first created inside onCreate, after the activity is attached.
     */
    internal val viewModel: TerminalConnectivityViewModel by lazy {
        ViewModelProvider(this)[TerminalConnectivityViewModel::class.java]
    }
    /**
     * Copy of the latest state's allowNextStep flag, kept so onCreateOptionsMenu can read it
     * whenever the menu is rebuilt.
     */
    private var allowNextStep = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)
        binding = TerminalConnectivityActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addSupportBar(getString(R.string.terminal_connectivity_title), MainActivity.getSubtitle(this))
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Lets the view model receive this activity's lifecycle events; it must be added before
        // the observers start delivering states.
        lifecycle.addObserver(viewModel)

        viewModel.connectionState.observe(this, connectionStateObserver)
        viewModel.uiState.observe(this, uiStateObserver)
        viewModel.terminalIp.observe(this, terminalIpObserver)
        // Runs after the terminalIp observer is registered, so the default value is written into
        // the text field once the activity starts.
        viewModel.setDefaultTerminalIp()
        binding.terminalIp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Each edit is pushed to the view model, which can publish it back through
                // terminalIp; the observer below stops that round trip.
                viewModel.setTerminalIp(s.toString())
            }
        })
    }

    private val terminalIpObserver = Observer<String> {
        if (it == binding.terminalIp.text.toString()) {
            return@Observer
        }
        binding.terminalIp.setText(it)
    }

    /**
     * Hides every status view first and then shows only those for the new state, so views from an
     * earlier state never linger.
     */
    private val connectionStateObserver = Observer<TerminalConnectivityState> {
        binding.connectivityMainContainer.visibility = View.VISIBLE
        binding.terminalConnectivityLoadingBar.visibility = View.GONE
        binding.terminalConnectivitySuccessfulMsg.visibility = View.GONE
        binding.terminalConnectivityNoConnectionLbl.visibility = View.GONE
        binding.terminalConnectivityErrorLbl.visibility = View.GONE
        binding.uploadingSoftwareSpinner.visibility = View.GONE
        binding.uploadingSoftwareText.visibility = View.GONE

        // Removes the previous state's messages under the "connectivity_check" tag before adding
        // the new list, so errors do not pile up. A null click handler is replaced by an empty
        // lambda.
        messagesService.clearMessages("connectivity_check")

        it.validationList.forEach { (messageKey, onClick) ->
            messagesService.addMessage(ActivityMessageView.HeaderMessageLevel.ERROR,
                    messageKey,
                    "connectivity_check",
                    onClick ?: {})
        }

        // The menu is invalidated only when the flag changes. This avoids rebuilding it on every
        // state while keeping the next button in step.
        if (allowNextStep != it.allowNextStep) {
            allowNextStep = it.allowNextStep
            invalidateOptionsMenu()
        }

        when (it.state) {
            TerminalConnectivityState.State.CONNECTING_IN_PROGRESS -> {
                setFieldsValues(null)
                binding.terminalConnectivityLoadingBar.visibility = View.VISIBLE
            }
            TerminalConnectivityState.State.CONNECTION_SUCCESS -> {
                // The payload type depends on the state: TerminalInfo on success and Exception on
                // error. Any other payload type fails the cast.
                setFieldsValues(it.data as TerminalInfo)
                binding.terminalConnectivitySuccessfulMsg.visibility = View.VISIBLE
            }
            TerminalConnectivityState.State.CONNECTION_ERROR -> {
                setFieldsValues(null)
                val exception = it.data as Exception
                // The error state shows the loading bar together with a generic no-connection
                // label and the exception's own message.
                binding.terminalConnectivityLoadingBar.visibility = View.VISIBLE
                binding.terminalConnectivityNoConnectionLbl.visibility = View.VISIBLE
                binding.terminalConnectivityNoConnectionLbl.text = getString(R.string.terminal_connectivity_no_connection)
                binding.terminalConnectivityErrorLbl.visibility = View.VISIBLE
                binding.terminalConnectivityErrorLbl.text = exception.message
            }
            TerminalConnectivityState.State.INVALID_URI -> {
                setFieldsValues(null)
                binding.terminalConnectivityNoConnectionLbl.visibility = View.VISIBLE
                binding.terminalConnectivityNoConnectionLbl.text = getString(R.string.terminal_connectivity_invalid_uri)
            }
            else -> {}
        }
    }

    /**
     * Turns upload workflow states into dialogs. Cancelling an optional update keeps the screen
     * open, while cancelling a mandatory update closes it.
     */
    private val uiStateObserver = Observer<UiState> {
        when (it.state) {
            UiState.State.CAN_UPLOAD_NEW_SOFTWARE -> {
                DisplayHelper.showAlertMessageCancelable(this, "Terminal software can be updated to a newer version. " +
                        "Press 'OK' to update or 'Cancel' to continue without software update", DisplayHelper.Severity.INFO,
                        object : DisplayHelper.DialogCancellableCallback {
                            override fun onOk() {
                                viewModel.uploadNewSoftwareVersion()
                            }

                            override fun onCancel() {
                            }
                        })
            }
            UiState.State.MUST_UPLOAD_NEW_SOFTWARE -> {
                DisplayHelper.showAlertMessageCancelable(this, "Terminal software is below minimum required version and must be updated to proceed.",
                        DisplayHelper.Severity.INFO, object : DisplayHelper.DialogCancellableCallback {
                    override fun onOk() {
                        viewModel.uploadNewSoftwareVersion()
                    }

                    override fun onCancel() {
                        finish()
                    }
                })
            }
            UiState.State.UPLOADING_NEW_SOFTWARE -> {
                binding.connectivityMainContainer.visibility = View.GONE
                binding.uploadingSoftwareSpinner.visibility = View.VISIBLE
                binding.uploadingSoftwareText.visibility = View.VISIBLE
            }
            // Both buttons close this screen and start a fresh instance, so connectivity is
            // checked again after the upload.
            UiState.State.UPLOAD_SUCCEEDED -> DisplayHelper.showAlertMessageCancelable(this, "Successfully uploaded new software version", DisplayHelper.Severity.OK,
                    object : DisplayHelper.DialogCancellableCallback {
                        override fun onOk() {
                            finish()
                            start(this@TerminalConnectivityActivity)
                        }

                        override fun onCancel() {
                            finish()
                            start(this@TerminalConnectivityActivity)
                        }
                    })
            // Either button closes the screen; no retry is offered from here.
            UiState.State.UPLOAD_FAILED -> DisplayHelper.showAlertMessageCancelable(this, "Failed uploaded new software version", DisplayHelper.Severity.ERROR,
                    object : DisplayHelper.DialogCancellableCallback {
                        override fun onOk() {
                            finish()
                        }

                        override fun onCancel() {
                            finish()
                        }
                    })
            // Only OK asks the view model to switch software banks; cancel leaves the terminal
            // unchanged.
            UiState.State.TRY_ALTERNATE_SOFTWARE_CONFIRMATION -> DisplayHelper.showAlertMessageCancelable(this,
                    "Terminal will switch to new software version and will reboot now.", DisplayHelper.Severity.INFO,
                    object : DisplayHelper.DialogCancellableCallback {
                        override fun onOk() {
                            viewModel.tryAlternateSoftwareBank()
                        }

                        override fun onCancel() {
                        }
                    })
            else -> {}
        }
    }

    /**
     * A null value, used for every state except success, fills each field with "-". The model
     * field is filled only when modelName is present and joins the vendor's display name and the
     * model name with a space.
     */
    private fun setFieldsValues(terminalInfo: TerminalInfo?) {
        binding.terminalModel.setCurrentValue(terminalInfo?.modelName?.let { "${terminalInfo.vendor.displayName} ${terminalInfo.modelName}" } ?: "-")
        binding.terminalMacAddress.setCurrentValue(terminalInfo?.macAddress?.toString() ?: "-")
        binding.terminalSoftwareVersion.setCurrentValue(terminalInfo?.softwareVersion?.toString() ?: "-")
        binding.terminalSerialNumber.setCurrentValue(terminalInfo?.serialNumber?.toString() ?: "-")
        binding.terminalTextid.setCurrentValue(terminalInfo?.sitTextId?.toString() ?: "-")
        binding.terminalGuiInfo.setCurrentValue(terminalInfo?.guiInfo?.toString() ?: "-")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.next_step_menu, menu)
        // Rebuilt after invalidateOptionsMenu, so the next button follows the allowNextStep value
        // at that moment.
        menu.findItem(R.id.next_action_btn).isVisible = allowNextStep
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.next_action_btn -> {
                startNewInstallOrServiceVisit()
                true
            }
            // The toolbar's up arrow just closes this screen, going back to whatever launched it.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun startNewInstallOrServiceVisit() {
        // Requires installationState to be set. NEW_INSTALLATION goes to the new-install landing
        // page, and any other job type goes to service-visit mode selection; this screen stays on
        // the back stack.
        if (JobType.NEW_INSTALLATION == AmaApplication.instance.installationState!!.job.type) {
            NewInstallLandingPageActivity.start(this)
        } else {
            ServiceVisitModeSelectionActivity.start(this)
        }
    }

    companion object {
        /**
         * Accepts any Context and launches the screen with no extras or flags; the IP comes from
         * the view model's default.
         */
        fun start(activity: Context) {
            val intent = Intent(activity, TerminalConnectivityActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
