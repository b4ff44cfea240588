package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.BypassPinActivityBinding
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.SanityPINBypass
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.LabelInputField

/**
 * The user enters four PIN characters at positions picked by SanityPINBypass; a correct entry
 * marks the sanity check as bypassed for the installation.
 */
class BypassPinActivity : BasePrefActivity() {
    private lateinit var binding: BypassPinActivityBinding

    private lateinit var job: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AmaApplication.getInstance().component.inject(this)

        binding = BypassPinActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        addSupportBar(resources.getString(R.string.coarse_alignment_step), MainActivity.getSubtitle(this))

        // Must run before keyLocations is read; it runs on every onCreate.
        SanityPINBypass.generateKeyLocationsForJob()

        // Assumes at least four key locations; indexes 0 to 3 map to fields 1 to 4.
        val selectedKeys = SanityPINBypass.keyLocations
        updateKeyField(R.id.label_pin_1, selectedKeys[0])
        updateKeyField(R.id.label_pin_2, selectedKeys[1])
        updateKeyField(R.id.label_pin_3, selectedKeys[2])
        updateKeyField(R.id.label_pin_4, selectedKeys[3])

        // Requires an active installation; a null state throws.
        val installationState = AmaApplication.getInstance().installationState!!
        job = installationState.job

        binding.jobIdInfo.currentValue = job.id.toString()

        binding.callcustomerserviceBtn.setOnClickListener {
            this
                .startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+441632960000")))
        }

        val jobId = job.id
        val scheduleDate = job.scheduleDate
        L.d(
            "step 4 - bypass pin " +
                    "started for jobId: " + jobId + " schedule date: " + scheduleDate
                    + " PIN chars: " + SanityPINBypass.keyLocations.contentToString()
        )

    }

    /**
     * The field label is value_x with "{x}" replaced by the key's text.
     */
    private fun updateKeyField(field: Int, value: Int) {
        (findViewById<LabelInputField>(field)).label = StringHelper.replaceParamString(getString(R.string.value_x), "{x}", SanityPINBypass.keyToString(value))
    }

    /**
     * Joins the four fields in order 1 to 4; this is the string passed to checkPinCode.
     */
    private fun keyLabelsToString(): String {
        return (findViewById<LabelInputField>(R.id.label_pin_1)).currentValue +
                (findViewById<LabelInputField>(R.id.label_pin_2)).currentValue +
                (findViewById<LabelInputField>(R.id.label_pin_3)).currentValue +
                (findViewById<LabelInputField>(R.id.label_pin_4)).currentValue
    }

    private fun preNextStep(): Boolean {
        // Only the combined length is checked, so "12", "", "3", "4" passes as four characters.
        if (keyLabelsToString().length < 4) {
            UiDispatcher.getInstance().showToast("Please enter the " + SanityPINBypass.getLabelForKey())
            return false
        }

        // The code is checked against this job's id and schedule date.
        val enteredCode = SanityPINBypass.checkPinCode(keyLabelsToString(), job.id, job.scheduleDate)

        if (enteredCode) {
            DisplayHelper.showAlertMessage(this, resources.getString(R.string.pincode_ok), DisplayHelper.Severity.OK,
                object : DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        val installationState = AmaApplication.getInstance().installationState!!
                        // The bypass flag is set only when the user confirms the OK dialog.
                        installationState.sanityCheckBypassedViaPIN = true
                        this@BypassPinActivity.finish()
                    }
                })
        }
        else
            DisplayHelper.showAlertMessageError(this, resources.getString(R.string.pincode_invalid), null)

        // Always false; the menu handler returns true whatever this returns.
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.next_step_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.next_action_btn) {
            preNextStep()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BypassPinActivity::class.java))
        }
    }
}
