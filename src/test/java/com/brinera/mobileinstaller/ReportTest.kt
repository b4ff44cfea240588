/*
 * Drives the sign-off and reporting screens end to end under Robolectric, against a backend
 * started before each test and stopped after it. The helpers chain: login goes from the splash
 * screen to Main and signs in, jobRow and openJob reach a job's JobActivity, signOff stores the
 * installation state the on-site screens would leave and opens SignOffActivity, and reporting
 * answers every question with no change and moves on to ReportingActivity. Taps go through next,
 * button, send and photo, each of which idles the main looper through Host. Assertions read both
 * the state stored for the current job and what the backend recorded through reports() and
 * photos().
 */
package com.brinera.mobileinstaller

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.brinera.mobileinstaller.activities.JobActivity
import com.brinera.mobileinstaller.activities.JobListActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.ReportingActivity
import com.brinera.mobileinstaller.activities.ServiceVisitModeSelectionActivity
import com.brinera.mobileinstaller.activities.SettingsActivity
import com.brinera.mobileinstaller.activities.SignOffActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.widget.CustomPhotoButton
import com.brinera.mobileinstaller.widget.LabelInputField
import com.brinera.mobileinstaller.widget.SignOffFormQuestionField
import com.brinera.mobileinstaller.widget.ValuesSpinner
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.BackendStandIn
import java.io.File
import java.nio.file.Path
import java.time.Duration

/**
 * Sign-off and the installation report, from the app's start (splash, login, stored jobs, the job) against the
 * backend stand-in. The on-site screens before sign-off are entered by the installation state they leave.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportTest {
    /**
     * Reassigned in failedReportIsSavedAndResentFromItsJob to a new backend on the same port, so
     * stop() always stops the current one.
     */
    private lateinit var backend: BackendStandIn
    private val app get() = AmaApplication.instance
    /**
     * Re-read from the installation state service on each access, so assertions see what was
     * persisted rather than the in-memory object. It throws if app.installationState is null.
     */
    private val storedState get() = app.installationStateService.getInstallationStateForJob(app.installationState!!.job)

    @Before
    fun start() {
        backend = Host.startBackend()
        // The photo button's permission check and the location code find these already granted.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, CAMERA)
        // FileProvider keeps its roots across tests, while each test has its own files directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun signOffFormLeadsToReporting() {
        val signOff = signOff(openJob(104))
        val fields = signOff.questions()
        // Every question after the first two gets "no change", so only the first two carry answers
        // and photos.
        fields.drop(2).forEach { it.click(R.id.no_change) }
        fields[1].click(R.id.no)
        fields[0].click(R.id.yes)
        // The first question's photo comes through the file picker; the second question's photos,
        // one per key in its photoTitles, come through the camera.
        photo(signOff, fields[0].findViewWithTag("q1_key_photo1"), fromFile = true)
        fields[1].question.photoTitles.keys.forEach { photo(signOff, fields[1].findViewWithTag(it)) }
        next(signOff)
        Host.next(ReportingActivity::class.java)
        assertEquals(JobReportState.PARTIAL, storedState.jobReportState)
        // For each of the first three stored questions this pairs answer with noChange: yes gives
        // (true, false), no gives (false, false), and "no change" gives (null, true).
        assertEquals(listOf(true to false, false to false, null to true), storedState.questionList.values.take(3).map { it.answer to it.noChange })
        // Back on the job later, the service visit's resume button shows the answers given.
        Robolectric.buildActivity(ServiceVisitModeSelectionActivity::class.java).setup().get().findViewById<View>(R.id.resume_job_report_btn).performClick()
        // The resume button reopens the sign-off screen, and each radio group must show the answer
        // stored for it.
        val again = Host.next(SignOffActivity::class.java).questions().take(3)
        assertEquals(listOf(R.id.yes, R.id.no, R.id.no_change), again.map { it.findViewById<RadioGroup>(R.id.input_group_container).checkedRadioButtonId })
    }

    @Test
    fun reportIsSentToTheBackend() {
        // Job 102: every question is answered yes with the reason "Brand X", and every photo key
        // the question lists is filled.
        val signOff = signOff(openJob(102))
        for (field in signOff.questions()) {
            field.click(R.id.yes)
            field.findViewById<EditText>(R.id.reason_text).setText("Brand X")
            field.question.photoTitles.keys.forEach { photo(signOff, field.findViewWithTag(it)) }
        }
        next(signOff)
        val report = Host.next(ReportingActivity::class.java)
        // Typed as text, the length reaches the extended report as the number 35 (checked below).
        report.findViewById<LabelInputField>(R.id.cable_length_edt).currentValue = "35"
        // choose takes each spinner's first option, which the backend receives as "RG6" and
        // "WALL".
        choose(report, R.id.cable_type_edt)
        choose(report, R.id.bracket_type_edt)
        // An additional photo under the tag OTHER1, beside the sign-off photos.
        photo(report, report.findViewById<ViewGroup>(R.id.img_layout).findViewWithTag("OTHER1"))
        send(report)
        Host.next(MainActivity::class.java)

        // Three calls in this order: the terminal install, then the extended report, then the job
        // report.
        assertEquals(listOf("hughes.terminal.install", "sit.extendedReport", "job.report"), backend.reports().map { it["method"] })
        val sit = backend.reports()[1]
        // The serial number is the one that signOff put into TerminalInfo.
        assertEquals(listOf("RG6", 35, "WALL", "SN-0042"), listOf(sit["cableType"], sit["cableLength"], sit["bracket"], backend.reports()[0]["terminalSerialNumber"]))
        assertTrue((sit["signOffAnswers"] as String).contains("\"reason\": \"Brand X\""))
        assertEquals(JobReportState.SENT, storedState.jobReportState)
        // Every photo taken above reaches the backend, sixteen in all.
        assertEquals(16, backend.photos().size)
        for (sent in backend.photos()) {
            // The key is read from the caption's "key" entry. A caption without that entry falls
            // back to substringAfter's default "OTHER1", and because that text has no quote,
            // substringBefore leaves it as "OTHER1".
            val key = (sent["caption"] as String).substringAfter("\"key\":\"", "OTHER1").substringBefore('"')
            // Each sent photo must match, byte for byte, the original that photoTools stored
            // locally for job 102 under the same key.
            assertArrayEquals(key, app.photoTools.loadPhoto(102, key)!!.original.asByteArray(), sent["data"] as ByteArray)
        }
    }

    @Test
    fun failedReportIsSavedAndResentFromItsJob() {
        // Job 104 goes through sign-off and on to reporting, with "no change" everywhere.
        val report = reporting(openJob(104))
        // A stored additional photo of 3k bytes, whose Base64 text has no padding to spare: it must arrive whole.
        val photos = listOf(ByteArray(1140) { (it * 7).toByte() })
        // Both the photo and its thumbnail are written, under names such as photo__104_OTHER1; the
        // index starts at 1.
        photos.forEachIndexed { i, bytes -> listOf("photo__", "photo_thumbnail__").forEach { app.storage.user().write("${it}104_OTHER${i + 1}", bytes) } }
        // The port is kept so a new backend can listen on it later, and stopping the backend now
        // makes the send fail.
        val port = backend.port()
        backend.stop()
        // With a failure message as the answer, send leaves the error dialog open.
        send(report, "Failed to submit installation report")
        // The neutral button keeps the report; the job is left VALIDATED rather than SENT.
        button(BUTTON_NEUTRAL)
        val main = Host.next(MainActivity::class.java)
        assertEquals(JobReportState.VALIDATED, storedState.jobReportState)

        // Before the row is tapped, the check lambda sees the list icon that the row for job 104
        // shows.
        val job = jobRow(main, 104) { row ->
            assertEquals(R.drawable.ic_4_collections_view_as_list, shadowOf(row.findViewById<ImageView>(R.id.image).drawable).createdFromResId)
        }
        val pending = job.getString(R.string.pending_report_exists)
        // Only the header row with the pending-report message is tapped, and Yes confirms the
        // resend.
        headerRows(job).single { it.text() == pending }.performClick()
        button(BUTTON_POSITIVE)
        Host.idleUntil { Host.dialogMessage()?.startsWith("Failed to submit installation report") == true }
        // still offline: a saved report is not offered saving again
        assertEquals(View.GONE, (Host.latestDialog() as AlertDialog).getButton(BUTTON_NEUTRAL).visibility)
        // A fresh backend on the saved port, loaded from the same data file, lets the retry
        // succeed.
        backend = BackendStandIn(Path.of("stubs/servers/backend-data.json")).start(port, 0)
        button(BUTTON_POSITIVE) // Try again
        Host.idleUntil { Host.dialogMessage() == job.getString(R.string.reportsubmitted) }
        button(BUTTON_POSITIVE)
        // The job's screen opens again, showing the report as sent and no longer offering to send it.
        assertEquals(listOf(job.getString(R.string.reportsubmitted)), headerRows(Host.next(JobActivity::class.java)).map { it.text() })
        assertEquals(JobReportState.SENT, storedState.jobReportState)
        // The resend makes only two calls, the extended report and the job report, and no terminal
        // install call.
        assertEquals(listOf("sit.extendedReport", "job.report"), backend.reports().map { it["method"] })
        // Compared by size and content hash, in the order the photos were written.
        assertEquals(photos.map { it.size to it.contentHashCode() }, backend.photos().map { (it["data"] as ByteArray).let { it.size to it.contentHashCode() } })
    }

    @Test
    fun pretendToSendMarksTheReportSentWithoutTheBackend() {
        // The main activity stays open after login, so the job row can be opened from it after the
        // settings change.
        val main = login()
        // Twenty taps on the logo come before the settings screen is opened. The preference
        // clicked there is required to exist (!!).
        repeat(20) { main.findViewById<View>(R.id.logo_lay).performClick() }
        main.findViewById<View>(R.id.settings_btn).performClick()
        val settings = Host.nextController(SettingsActivity::class.java)
        (settings.get().supportFragmentManager.findFragmentById(R.id.pref_content) as PreferenceFragmentCompat)
            .findPreference<Preference>("commissioning_pretend_to_send_report")!!.performClick()
        settings.pause()
        // The report is sent with the preference on and with "no change" checked.
        send(reporting(jobRow(main, 104)))
        assertEquals(JobReportState.SENT, storedState.jobReportState)
        // Nothing at all, neither a report nor a photo, reaches the backend.
        assertEquals(0, backend.reports().size + backend.photos().size)
    }

    @Test
    fun signOffChecksAnswersReasonsAndPhotos() {
        // The questions are checked in order: an answer first, then a reason when the answer is
        // yes, then the photos.
        val signOff = signOff(openJob(102))
        val first = signOff.questions().first()
        // The first question on job 102 offers no "no change" option.
        assertEquals(View.GONE, first.findViewById<View>(R.id.no_change).visibility)
        assertEquals("Please answer: Has RG6 cable been used on this site?", next(signOff))
        first.click(R.id.yes)
        // Answering yes with no reason text is refused; the message quotes the question in
        // parentheses.
        assertEquals("Please confirm brand of cable used: (Has RG6 cable been used on this site?)", next(signOff))
        first.click(R.id.no)
        // Answering no still needs the question's photo.
        assertEquals("Please add the photo: Upload photo of the markings on the cable", next(signOff))
    }

    @Test
    fun reportChecksCableLengthTypeAndBracket() {
        // Without "no change" the cable length, type and bracket are all checked.
        val report = reporting(openJob(104), noChange = false)
        val length = report.findViewById<LabelInputField>(R.id.cable_length_edt)
        assertEquals(report.getString(R.string.specifycablelength), next(report))
        // A length of eleven digits, beyond the range of Int, is refused with the same message as
        // an empty field.
        length.currentValue = "99999999999"
        assertEquals(report.getString(R.string.specifycablelength), next(report))
        // The limit is inclusive: 501 is refused and 500 passes on to the cable type check.
        length.currentValue = "501"
        assertEquals("Max allowed cable length is 500m.", next(report))
        length.currentValue = "500"
        assertEquals("Please specify cable type.", next(report))
        choose(report, R.id.cable_type_edt)
        assertEquals(report.getString(R.string.select_one_bracket), next(report))
        choose(report, R.id.bracket_type_edt)
        assertEquals(report.getString(R.string.confirm_sending_job_report), next(report))
        // Negative closes the confirmation without sending, so the same screen can be checked
        // again.
        button(BUTTON_NEGATIVE)
        length.currentValue = ""
        // With "no change" checked, the empty length no longer blocks the report and it goes
        // straight to confirmation.
        report.findViewById<CheckBox>(R.id.no_change_edt).performClick()
        assertEquals(report.getString(R.string.confirm_sending_job_report), next(report))
    }

    private fun login(): MainActivity {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val main = Host.next(MainActivity::class.java)
        // Any dialog shown as Main opens is dismissed, so it does not cover the login form.
        Host.latestDialog()?.dismiss()
        main.findViewById<EditText>(R.id.username_edt).setText("installer")
        main.findViewById<EditText>(R.id.password_edt).setText("Dish-2024!")
        main.findViewById<View>(R.id.login_btn).performClick()
        Host.idleUntil { main.findViewById<EditText>(R.id.username_edt).text.isEmpty() } // the login task's end
        return main
    }

    /** Stored jobs, and the job's row: the job's screen. */
    private fun jobRow(main: MainActivity, jobId: Int, check: (View) -> Unit = {}): JobActivity {
        main.findViewById<View>(R.id.stored_jobs_btn).performClick()
        val list = Host.next(JobListActivity::class.java).findViewById<ViewGroup>(R.id.job_list_panel)
        // The label must start with "#" and the id followed by a space, so job 104 does not also
        // match a job such as #1040. The check lambda runs on the matched row before the click.
        list.kids().first { it.findViewById<TextView>(R.id.label).text.startsWith("#$jobId ") }.also(check).performClick()
        return Host.next(JobActivity::class.java)
    }

    private fun openJob(jobId: Int) = jobRow(login(), jobId)

    /** The installation state as the on-site screens leave it, then the testing screen's next. */
    private fun signOff(job: JobActivity): SignOffActivity {
        // Read with !!, so this runs only after a job screen has been opened, as every caller here
        // does.
        val state = app.installationState!!
        val vendor = state.job.sit.carrier.hub.vendor
        // The first dish and the first model listed for the carrier hub's vendor.
        state.dish = app.dataService.getDishListByVendor(vendor).first()
        state.model = app.dataService.getModelListByVendor(vendor).first()
        state.coordinates = Coordinates.ofDecimal(51.5, -1.25, 80, 5)
        // This serial number is what the terminal install call carries.
        state.terminalInfo = TerminalInfo(vendor, serialNumber = "SN-0042", macAddress = "00:11:22:33:44:55", isCommissioned = true)
        state.acceptableSignalLevel = 8.0
        state.targetSignalLevel = 10.0
        state.currentSignalLevel = 10.5
        state.maximumAchievedSignalLevel = 11.0
        // The state is stored as PARTIAL before the sign-off screen starts.
        state.jobReportState = JobReportState.PARTIAL
        app.installationStateService.store(state)
        SignOffActivity.start(job)
        return Host.next(SignOffActivity::class.java)
    }

    /** A service visit's sign-off with no change anywhere, on to the reporting screen (no change there too). */
    private fun reporting(job: JobActivity, noChange: Boolean = true): ReportingActivity {
        val signOff = signOff(job)
        signOff.questions().forEach { it.click(R.id.no_change) }
        next(signOff)
        // When noChange is true the reporting screen's "no change" box is also checked, which
        // waives the cable fields.
        return Host.next(ReportingActivity::class.java).also { if (noChange) it.findViewById<View>(R.id.no_change_edt).performClick() }
    }

    /** Next, Yes, then OK on the answer (the success message unless another is given). */
    private fun send(report: ReportingActivity, answer: String = report.getString(R.string.reportsubmitted)) {
        next(report)
        button(BUTTON_POSITIVE)
        Host.idleUntil { Host.dialogMessage()?.startsWith(answer) == true }
        // Only the success dialog is closed here; any other answer leaves its dialog for the
        // caller to handle.
        if (answer == report.getString(R.string.reportsubmitted)) button(BUTTON_POSITIVE)
    }

    /** A photo through the button: the camera writes it where it was asked to, or the picker picks a file. */
    private fun photo(activity: Activity, button: CustomPhotoButton, fromFile: Boolean = false) {
        button.findViewById<View>(R.id.img_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the permission check runs 100 ms later
        (Host.latestDialog() as AlertDialog).listView.performItemClick(null, if (fromFile) 1 else 0, 0)
        // The camera or picker intent that the chooser launched.
        val request = shadowOf(app).nextStartedActivity
        // The camera is given the file it was asked to write to (EXTRA_OUTPUT); the picker gets a
        // file made in the cache directory.
        val uri = if (fromFile) Uri.fromFile(File(activity.cacheDir, "picked.jpg")) else request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!
        // The size and colour come from the tag's hash, so each photo's bytes differ: the width
        // runs from 40 to 71 pixels, and the colour is forced opaque.
        val picture = Bitmap.createBitmap(40 + (button.tag.hashCode() and 31), 30, Bitmap.Config.ARGB_8888)
        picture.eraseColor(button.tag.hashCode() or 0xff000000.toInt())
        activity.contentResolver.openOutputStream(uri)!!.use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result goes to the activity as if the camera or picker had returned RESULT_OK with
        // the file's uri.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        Host.idleUntil { true }
    }

    /**
     * Taps Next in the options menu, idles, and returns the latest dialog's message, which is null
     * when none is found.
     */
    private fun next(activity: Activity): String? {
        shadowOf(activity).clickMenuItem(R.id.next_action_btn)
        Host.idleUntil { true }
        return Host.dialogMessage()
    }

    /**
     * Sets the spinner's value to its first option.
     */
    private fun choose(activity: Activity, id: Int) = activity.findViewById<ValuesSpinner<Any>>(id).run { value = options.first() }

    /** The messages in the job screen's header. */
    private fun headerRows(job: JobActivity) = (job.supportFragmentManager.findFragmentById(R.id.activity_messages_fragment)!!.requireView() as ViewGroup).kids()

    private fun View.text() = findViewById<TextView>(R.id.header_message_text).text.toString()

    private fun SignOffActivity.questions() = findViewById<ViewGroup>(R.id.question_container).kids().map { it as SignOffFormQuestionField }

    private fun View.click(id: Int) = findViewById<RadioButton>(id).performClick()

    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    /**
     * Waits until a dialog is showing, presses the given button on it, then idles so the press
     * takes effect.
     */
    private fun button(which: Int) {
        Host.idleUntil { Host.latestDialog()?.isShowing == true }
        (Host.latestDialog() as AlertDialog).getButton(which).performClick()
        Host.idleUntil { true }
    }
}
