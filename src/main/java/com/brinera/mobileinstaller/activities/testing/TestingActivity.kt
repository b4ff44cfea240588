/*
 * Shows the connectivity testing step: on every resume it reruns a DNS, IP and web test suite
 * through TestingActivityViewModel, and a LiveData observer paints each result into a colored
 * field. Meanwhile a WebView loads a speed test page, and the job's target download and upload
 * rates are shown next to it for comparison. Callers open the screen through start with a Mode,
 * which onCreate reads back and which decides whether the menu offers the step to sign-off.
 */
package com.brinera.mobileinstaller.activities.testing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BasePrefActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.SignOffActivity
import com.brinera.mobileinstaller.databinding.TestingActivityBinding
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobService
import com.brinera.mobileinstaller.widget.BooleanColorValueField
import java.text.DecimalFormat
import javax.inject.Inject

class TestingActivity : BasePrefActivity() {
    private lateinit var binding: TestingActivityBinding
    /**
     * Assigned in onCreate after the observer is registered, which is fine because LiveData only
     * delivers once the activity is started.
     */
    private var testdnsconnectivity: BooleanColorValueField? = null
    private var testipconnectivity: BooleanColorValueField? = null
    private var testwebconnectivity: BooleanColorValueField? = null
    /**
     * Copied from the current job in onCreate, in kbit/s.
     */
    private var targetDownloadRate: Int? = 0
    private var targetUploadRate: Int? = 0

    @Inject
    lateinit var jobService: JobService

    private val connectivityTestSuiteViewModel: TestingActivityViewModel by lazy {
        ViewModelProvider(this).get(
            TestingActivityViewModel::class.java
        )
    }

    /**
     * Read from the launching intent in onCreate; onCreateOptionsMenu relies on it being set.
     */
    lateinit var mode: Mode


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)

        binding = TestingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addSupportBar(resources.getString(R.string.testing_step), MainActivity.getSubtitle(this))

        // Throws if the activity was started without this extra, so launch it only through start.
        mode = intent.getSerializableExtra(EXTRA_MODE) as Mode

        // The view model outlives configuration changes, so a recreated activity gets the last
        // status redelivered to this observer.
        connectivityTestSuiteViewModel.status.observe(this, getConnectivityTestSuiteObserver())

        val webSettings = binding.testWebview.settings
        val myVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        val myVersionName = packageManager.getPackageInfo(packageName, 0).versionName
        val userAgentString = webSettings.userAgentString
        // Tag the WebView user agent with the app name and version
        val amaUserAgentString =
            userAgentString.replaceFirst(" (", " (AMA Android $myVersionName [$myVersionCode]; ")
        webSettings.userAgentString = amaUserAgentString
        webSettings.javaScriptEnabled = true
        binding.testWebview.loadUrl("http://speedtest.operator.example")
        binding.launchbrowserbtn.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://www.google.com")
            startActivity(intent)
        }
        testdnsconnectivity = binding.testdnsconnectivity
        testipconnectivity = binding.testipconnectivity
        testwebconnectivity = binding.testwebconnectivity
        val testdownload = binding.testdownload
        val testupload = binding.testupload
        // Assumes an installation with a job is already in progress; a null state throws here.
        val state = AmaApplication.instance.installationState!!
        val job = state.job
        this.targetDownloadRate = job.downloadRate
        this.targetUploadRate = job.uploadRate
        // Rates are stored in kbit/s and shown in Mbit/s
        val df = DecimalFormat("#.##")
        // Example: 12340 kbit/s formats to 12.34 and 1500 to 1.5; a rate of 0 or less gives an
        // empty string, so the field shows only the unit.
        val dTargetDownloadRate =
            if (targetDownloadRate!! > 0) df.format(targetDownloadRate!! / 1000.0) else ""
        val dTargetUploadRate =
            if (targetUploadRate!! > 0) df.format(targetUploadRate!! / 1000.0) else ""
        testdownload.setCurrentValue("$dTargetDownloadRate Mbit/s")
        testupload.setCurrentValue("$dTargetUploadRate Mbit/s")
    }

    private fun getConnectivityTestSuiteObserver() =
        Observer<TestingActivityViewModelStatus> { status ->
            testdnsconnectivity!!.updateTextForValue(status.hasDnsConnectivity())
            testipconnectivity!!.updateTextForValue(status.hasIpConnectivity())
            testwebconnectivity!!.updateTextForValue(status.hasWebConnectivity())
        }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // The next-step action only appears when the tests follow a successful job; in
        // INSTALLATION_TOOLS mode the menu stays empty.
        if (Mode.AFTER_JOB_SUCCESSFUL == mode) {
            inflater.inflate(R.menu.next_step_menu, menu)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        val loadingMessage = resources.getString(R.string.runningtestsuite)
        // Runs on every resume, so returning from the browser or another screen retests
        // connectivity.
        connectivityTestSuiteViewModel.runTestSuite(loadingMessage, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val isHandled = if (item.itemId == R.id.next_action_btn) {
            SignOffActivity.start(this)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return isHandled
    }

    companion object {
        private const val EXTRA_MODE = "MODE"

        /**
         * The only entry point that sets the mode extra onCreate requires; Mode is an enum and
         * therefore serializable.
         */
        fun start(activity: Context, mode: Mode) {
            val intent = Intent(activity, TestingActivity::class.java)
            intent.putExtra(EXTRA_MODE, mode)
            activity.startActivity(intent)
        }

        enum class Mode {
            INSTALLATION_TOOLS,
            AFTER_JOB_SUCCESSFUL
        }
    }
}
