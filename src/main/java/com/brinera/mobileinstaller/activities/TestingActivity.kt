/*
 * Runs the connectivity test suite for the testing step and shows the DNS, IP and web results, the
 * job's target download and upload rates, and an embedded speed-test page. The launch intent's
 * activity type picks the mode: normal makes this step 4 leading to sign-off, while service status
 * hides the SLA rows and closes the screen through FinishHandler. onCreate starts the suite at
 * once, and testInProgress, set in runTestSuite and cleared by both task callbacks, decides
 * whether preNextStep must first ask to cancel it.
 */
package com.brinera.mobileinstaller.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.test.RunTestSuiteTask
import com.brinera.mobileinstaller.task.test.TestSuiteResultObject
import com.brinera.mobileinstaller.widget.BooleanColorValueField
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.LabelInputField
import java.text.DecimalFormat

class TestingActivity : BaseStepActivity() {
    private var testsuite: RunTestSuiteTask? = null
    private var testwebconnectivity: BooleanColorValueField? = null
    private var testipconnectivity: BooleanColorValueField? = null
    private var testdnsconnectivity: BooleanColorValueField? = null
    private var testInProgress: Boolean = false
    private var targetUploadRate: Int? = 0
    private var targetDownloadRate: Int? = 0

    private var activityType: Int = 0

    /**
     * While the suite runs the user is asked first; on yes the task is cancelled and the next
     * screen started, and a failure is logged and shown. Every path returns false, so moving on
     * happens through the startNextActivity call here.
     */
    override fun preNextStep(): Boolean {
        if (!testInProgress) {
            return internalPreNextStep();
        }
        val title = this.getString(R.string.testinprogress)
        DisplayHelper.showYesNoDialog(this, title) {
            try {
                testsuite!!.cancel(true)
                internalPreNextStep()
            } catch (e: Exception) {
                L.e(e)
                DisplayHelper.showAlertMessage(
                    this@TestingActivity,
                    e.message ?: "",
                    DisplayHelper.Severity.ERROR
                )
            }
        }
        return false
    }

    private fun internalPreNextStep(): Boolean {
        startNextActivity();
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as the normal flow; a value matching neither constant skips both
        // branches.
        activityType = getIntent().getIntExtra(
            AppConstants.FLAG_ACTIVITY_TYPE,
            ACTIVITY_TYPE_NORMAL
        )
        if (activityType == ACTIVITY_TYPE_NORMAL) {
            stepNr = 4
            val title = resources.getString(R.string.testing_step)
            this.title = title
            nextClass = SignOffActivity::class.java
        } else if (activityType == ACTIVITY_TYPE_SERVICE_STATUS) {
            stepNr = -1
            val subTitle = resources.getString(R.string.testing_step)
            subtitle = subTitle
            val title = resources.getString(R.string.service_visit)
            this.title = title
            nextClass = null
            nextTask = FinishHandler()
        }
        initStepUI(R.layout.testing_activity)
        if (activityType == ACTIVITY_TYPE_SERVICE_STATUS) {
            findViewById<View>(R.id.test_sla).visibility = View.GONE
            findViewById<View>(R.id.test_sla_upload_download).visibility = View.GONE
        }
        val mWebView: WebView = findViewById(R.id.test_webview)
        val webSettings: WebSettings = mWebView.settings
        val versionCode =
            packageManager.getPackageInfo(packageName, 0).versionCode
        val versionName =
            packageManager.getPackageInfo(packageName, 0).versionName
        val oriAgent = webSettings.userAgentString
        //add the string and put the new user agent string
        val newAgent = oriAgent.replaceFirst(
            " (",
            " (AMA Android $versionName [$versionCode]; ",
            false
        )
        webSettings.userAgentString = newAgent
        webSettings.javaScriptEnabled = true
        mWebView.loadUrl("http://speedtest.provider.example")
        findViewById<View>(R.id.launchbrowserbtn).setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("http://www.google.com")
            startActivity(browserIntent)
        }
        testdnsconnectivity = findViewById(R.id.testdnsconnectivity)
        testipconnectivity = findViewById(R.id.testipconnectivity)
        testwebconnectivity = findViewById(R.id.testwebconnectivity)
        val download: LabelInputField? = findViewById(R.id.testdownload)
        val upload: LabelInputField? = findViewById(R.id.testupload)

        if (AmaApplication.instance.FAKE_SIGNAL_FETCH) {
            // fixed fake target rates
            targetDownloadRate = 8 *1024
            targetUploadRate = 1 *1024
        } else { //use the opened job's values
            // With no opened job, both rates stay 0.
            val job: Job? = AmaApplication.instance.installationState?.job
            if (job != null) {
                targetDownloadRate = job.downloadRate
                targetUploadRate = job.uploadRate
            }
        }
        // Rates are divided by 1000 and shown with at most two decimals, so 2500 shows "2.5
        // Mbit/s" and 8192 shows "8.19 Mbit/s"; a rate of 0 or below leaves only the unit.
        val df = DecimalFormat("#.##")
        val downloadTarget =
            if (targetDownloadRate!! > 0) df.format(targetDownloadRate!! / 1000.0) else ""
        download!!.setCurrentValue("$downloadTarget Mbit/s")
        val uploadTarget =
            if (targetUploadRate!! > 0) df.format(targetUploadRate!! / 1000.0) else ""
        upload!!.setCurrentValue("$uploadTarget Mbit/s")
        runTestSuite()
    }

    private fun runTestSuite() {
        val title = resources.getString(R.string.runningtestsuite)
        testsuite = RunTestSuiteTask(title, this,
            object :
                BaseTask.BaseTaskExecutionCallback<TestSuiteResultObject?> {
                override fun onSuccess(result: TestSuiteResultObject?) {
                    testdnsconnectivity!!.updateTextForValue(result!!.isDnsTestSuccess)
                    testipconnectivity!!.updateTextForValue(result.isIpTestSuccess)
                    testwebconnectivity!!.updateTextForValue(result.isWebTestSuccess)
                    testInProgress = false
                }

                override fun onError(e: Exception) {
                    testInProgress = false
                }
            })
        // The flag is raised before execute so that preNextStep sees the running task; onSuccess
        // and onError both clear it, and onSuccess also requires a non-null result.
        testInProgress = true
        testsuite!!.execute()
    }

    /**
     * A message delivered to this handler closes the screen; it serves as nextTask in
     * service-status mode, where there is no next activity.
     */
    private inner class FinishHandler() : Handler() {
        override fun handleMessage(msg: Message) {
            finish()
        }
    }

    companion object {
        /**
         * Public so callers can launch the service-status mode; the normal mode is the default and
         * stays private.
         */
        const val ACTIVITY_TYPE_SERVICE_STATUS: Int = 2
        private const val ACTIVITY_TYPE_NORMAL: Int = 1
    }
}
