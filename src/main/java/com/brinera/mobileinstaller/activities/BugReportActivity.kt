package com.brinera.mobileinstaller.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.BugReportActivityBinding
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.widget.DisplayHelper

/**
 * Sends free text through L.bugReport and asks before discarding unsent text.
 */
class BugReportActivity : BaseActivity() {

    private lateinit var binding: BugReportActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.getInstance().component.inject(this)
        binding = BugReportActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        addSupportBar(resources.getString(R.string.send_bug_report))

        binding.sendBugReportBtn.setOnClickListener {
            val additionalText = binding.additionalInfo.text.toString()
            // The report is sent before the confirmation dialog; OK only closes the screen.
            L.bugReport(additionalText)
            DisplayHelper.showAlertMessage(this, getResources().getString(R.string.bug_report_send), DisplayHelper.Severity.OK,
                    object : DisplayHelper.DialogOnOption() {
                override fun onOK() { finish() }
            })
        }
    }

    /**
     * Back goes through the discard check instead of finishing directly.
     */
    override fun onBackPressed() {
        showDiscardDialog()
    }

    private fun showDiscardDialog() {
        // Whitespace-only text counts as empty and closes without asking.
        if (!binding.additionalInfo.text.isBlank())
            DisplayHelper.showYesNoDialog(this, resources.getString(R.string.bug_report_discard)
            ) { this@BugReportActivity.finish() }
        else
            finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button uses the same discard check as Back.
        return if (item.itemId == android.R.id.home) {
            showDiscardDialog()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(context: Context) { context.startActivity(Intent(context, BugReportActivity::class.java)) }
    }
}
