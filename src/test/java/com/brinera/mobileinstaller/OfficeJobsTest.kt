/*
 * Runs the app's office flows end to end under Robolectric. Each test starts from
 * SplashScreenActivity while BackendStandIn serves the data, goes through the screens as a user
 * would, and checks views, dialogs, shared preferences, files and notifications. Host supplies the
 * backend, drives the looper and builds the activities the app starts. Most tests begin with
 * startApp because it sets main, which panel, jobList and loggedIn read. A test that needs its own
 * backend behaviour starts backend before startApp, which then reuses it. The @After method stops
 * whichever backend the test left in backend.
 */
package com.brinera.mobileinstaller

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.DropDownPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.brinera.mobileinstaller.activities.BugReportActivity
import com.brinera.mobileinstaller.activities.FaqActivity
import com.brinera.mobileinstaller.activities.JobActivity
import com.brinera.mobileinstaller.activities.JobListActivity
import com.brinera.mobileinstaller.activities.LocationAndDishSelectionActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.SettingsActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.BackendStandIn
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone

/** The office jobs, each from the app's start against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class OfficeJobsTest {
    /**
     * Read on each use, because Robolectric creates a new application for every test.
     */
    private val app get() = AmaApplication.instance
    /**
     * Null until a backend starts. startApp keeps one that a test has already started, and stop
     * skips a null.
     */
    private var backend: BackendStandIn? = null
    /**
     * Set by startApp. Tests whose local main hides this field reach the controller as this.main.
     */
    private lateinit var main: ActivityController<MainActivity>

    @After
    fun stop() {
        backend?.stop()
    }

    /** Splash (first sync) → Main, the release notes read and closed. */
    private fun startApp(): MainActivity {
        // The ?: keeps a backend that the test started earlier with its own policy.
        backend = backend ?: Host.startBackend()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The splash must show its loading layout before Main is taken from the started intents.
        // ok then closes the release notes, and later runs the checks the app posts ahead.
        assertNotNull(splash.findViewById(R.id.loading_layout))
        main = Host.nextController(MainActivity::class.java)
        ok()
        later()
        return main.get()
    }

    /** Lets the app's delayed work run, such as the permission checks it posts 100 ms ahead. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Clicks the positive button only of an AlertDialog that is still showing. With no such
     * dialog, it just runs the queued main-thread work.
     */
    private fun ok() {
        (Host.latestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        Host.idleUntil { true }
    }

    /**
     * The single idle pass runs what the click posts on the main thread, but it does not wait for
     * work on other threads, which is what awaitTask is for.
     */
    private fun click(view: View) {
        view.performClick()
        Host.idleUntil { true }
    }

    /** Types the login and waits for the task's end: logged in, or its error dialog's message. */
    private fun login(main: MainActivity, user: String, password: String): String? {
        // Closes the error dialog of any earlier attempt first, so that the dialogMessage below
        // reads this attempt's dialog.
        ok()
        main.findViewById<EditText>(R.id.username_edt).setText(user)
        main.findViewById<EditText>(R.id.password_edt).setText(password)
        click(main.findViewById(R.id.login_btn))
        awaitTask()
        // Null means the user is logged in. For example, a wrong password leaves isUserLoggedIn
        // false, and the error dialog's text is returned.
        return if (app.isUserLoggedIn) null else Host.dialogMessage()
    }

    /**
     * These are the credentials the backend data accepts. A failed login fails the test here.
     */
    private fun loggedIn() = startApp().also { assertNull(login(it, "installer", "Dish-2024!")) }

    private fun panel(id: Int) = main.get().findViewById<View>(id).visibility

    /**
     * The !! fails the test at once when the screen has no preference with that key.
     */
    private fun pref(settings: SettingsActivity, key: String): Preference =
        (settings.supportFragmentManager.findFragmentById(R.id.pref_content) as PreferenceFragmentCompat).findPreference(key)!!

    /** The header banners a screen shows. */
    private fun banners(activity: Activity): List<String> = activity.findViewById<ViewGroup>(R.id.activity_messages_fragment).let { box ->
        (0 until box.childCount).map { box.getChildAt(it).findViewById<TextView>(R.id.header_message_text).text.toString() }
    }

    /**
     * Needs a logged-in user. Without one the app shows a dialog instead of starting the list, and
     * Host.next would time out.
     */
    private fun jobList(): JobListActivity {
        click(main.get().findViewById(R.id.stored_jobs_btn))
        return Host.next(JobListActivity::class.java)
    }

    /** Waits for a task's end: its progress dialog gone, and what it shows then shown. */
    private fun awaitTask() {
        // A missing dialog, or one that is not a ProgressDialog, counts as done, so a task that
        // shows no progress dialog returns at once. The second pass runs what the task posts when
        // it ends, such as its result dialog.
        Host.idleUntil { (Host.latestDialog() as? ProgressDialog)?.isShowing != true }
        Host.idleUntil { true }
    }

    private fun sync(list: JobListActivity) {
        // The sync is started from the list's options menu, the way a user would start it.
        shadowOf(list).clickMenuItem(R.id.sync_action_btn)
        awaitTask()
    }

    @Test
    fun firstSyncFailsUntilRetry() {
        // The backend stops at once, but testEnvironment keeps its ports, so the first sync finds
        // nothing listening and the splash shows its retry layout.
        Host.startBackend().stop() // the app pointed at a backend that no longer answers
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        Host.idleUntil { splash.findViewById<View>(R.id.retry_layout).visibility == View.VISIBLE }
        assertFalse(app.initialSynchronizationCompleted)
        // startBackend sets testEnvironment again with the new ports, so the retry reaches a
        // running server.
        backend = Host.startBackend()
        click(splash.findViewById(R.id.retry_btn))
        Host.next(MainActivity::class.java)
        assertTrue(app.initialSynchronizationCompleted)
        // This question comes from the backend data that the retried sync loaded.
        assertEquals("The terminal is not found", app.dataService.faqList()[0].question)
    }

    @Test
    fun logInChecksFieldsAndSyncsTheUsersJobs() {
        val main = startApp()
        assertEquals(View.VISIBLE, panel(R.id.loginPanel))
        // Checked in order: an empty password, a name with an @, and a wrong password. The padded
        // name then logs in and is stored trimmed.
        assertEquals(main.getString(R.string.pleaseenterusername), login(main, "installer", ""))
        assertEquals("Please provide your username, not an email.", login(main, "installer@example.com", "x"))
        assertEquals("Wrong username or password", login(main, "installer", "wrong"))
        assertNull(login(main, " installer ", "Dish-2024!"))
        Host.idleUntil { panel(R.id.mainbuttonPanel) == View.VISIBLE }
        assertEquals("installer", PreferenceManager.getDefaultSharedPreferences(app).getString("username", null))
        // The password is stored encrypted, and read back as typed when the app starts again.
        assertNotEquals("Dish-2024!", PreferenceManager.getDefaultSharedPreferences(app).getString("password", null))
        // Blanked so that the check after the reload can only pass if loadPreferences decrypts the
        // stored value with the key that AndroidKeyStore holds in memory.
        app.password = ""
        // loadPreferences is not public, so it is called by reflection with the access check
        // turned off.
        AmaApplication::class.java.getDeclaredMethod("loadPreferences").apply { isAccessible = true }.invoke(app)
        assertEquals("Dish-2024!", app.password)
        // These are the jobs the backend data gives this user, synced during login.
        assertEquals(listOf(101, 102, 103, 104), app.jobService.getJobList().map { it.id })
    }

    @Test
    fun skipLoginLeavesStoredJobsClosed() {
        val main = startApp()
        // Skipping login still shows the main buttons, but stored jobs then only raises the
        // authentication dialog.
        click(main.findViewById(R.id.skip_login_lbl))
        Host.idleUntil { panel(R.id.mainbuttonPanel) == View.VISIBLE }
        click(main.findViewById(R.id.stored_jobs_btn))
        assertEquals(main.getString(R.string.authentication_required), Host.dialogMessage())
        // The queue of started intents is empty, so no screen opened behind the dialog.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun logOutFromSettings() {
        loggedIn()
        click(main.get().findViewById(R.id.settings_btn))
        // Main is paused and stopped before settings is built, as Android does when a new activity
        // covers it. After logout finishes settings, restart and resume bring main back to its
        // login panel.
        main.pause().stop()
        val settings = Host.next(SettingsActivity::class.java)
        pref(settings, "gen_logout").performClick()
        assertTrue(settings.isFinishing)
        main.restart().resume()
        Host.idleUntil { panel(R.id.loginPanel) == View.VISIBLE }
        main.pause()
        // Logout leaves an empty username rather than removing the key.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("username", null))
    }

    @Test
    fun storedJobsAndTheirSyncWithTheModemSoftware() {
        loggedIn()
        val list = jobList()
        val rows = list.findViewById<ViewGroup>(R.id.job_list_panel)
        // The first row's label joins the job id, the job type's string and the customer name.
        assertEquals("#101 ${list.getString(R.string.new_install)}, Harbour Cafe", rows.getChildAt(0).findViewById<TextView>(R.id.label).text)
        sync(list)
        assertEquals(4, rows.childCount)
        // For each modem model, the file the sync wrote must hold the model name and its version
        // on its first line.
        for (model in ModemUpdateFilesService.Model.values()) {
            val file = File(app.filesDir, "${model.modelName}.bin")
            assertEquals("${model.modelName} ${model.version.string}", file.readText().substringBefore('\n'))
        }
    }

    @Test
    fun openAJobAndGoOnToLocationAndDish() {
        loggedIn()
        val list = jobList()
        val zone = TimeZone.getDefault()
        // The default zone is JVM-wide. It is changed only while the job screen formats its date,
        // and finally puts it back even when building fails. The expected date is the one that
        // zone shows.
        val job = try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"))
            click(list.findViewById<ViewGroup>(R.id.job_list_panel).getChildAt(0))
            Host.next(JobActivity::class.java)
        } finally {
            TimeZone.setDefault(zone)
        }
        assertEquals(101, app.installationState!!.job.id)
        assertEquals("Wed, 15 Jan 2025", job.findViewById<View>(R.id.date_info).findViewById<TextView>(R.id.sub_text_lbl).text)
        assertEquals("Harbour Cafe", job.findViewById<View>(R.id.customer_name_info).findViewById<TextView>(R.id.sub_text_lbl).text)
        // Location permissions are granted first so that going on reaches
        // LocationAndDishSelectionActivity. later runs the checks the app posts ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(job).clickMenuItem(R.id.next_action_btn)
        later()
        Host.next(LocationAndDishSelectionActivity::class.java)
        // Restored from its intent alone after the process ended, the job screen loads the job's state again.
        app.installationState = null
        // Built from the first screen's intent, so the job id checked below must come back as 101.
        val restored = Robolectric.buildActivity(JobActivity::class.java, job.intent).setup().get()
        shadowOf(restored).clickMenuItem(R.id.next_action_btn)
        later()
        Host.next(LocationAndDishSelectionActivity::class.java)
        assertEquals(101, app.installationState!!.job.id)
    }

    @Test
    fun developerOptionsFromTwentyLogoTaps() {
        val main = startApp()
        // Each tap gets its own idle pass. After the twentieth tap the developer flag is set.
        repeat(20) { click(main.findViewById(R.id.logo_lay)) }
        assertTrue(app.DEVELOPERS_SETTINGS_ACTIVE)
        click(main.findViewById(R.id.settings_btn))
        // Main is paused before settings starts. The flags chosen in settings are checked only
        // after settings.pause.
        this.main.pause()
        val settings = Host.nextController(SettingsActivity::class.java)
        assertTrue(pref(settings.get(), "developers_settings").isVisible)
        pref(settings.get(), "demonstration_mode").performClick()
        pref(settings.get(), "commissioning_pretend_to_send_report").performClick()
        (pref(settings.get(), "environment") as DropDownPreference).value = "STAGING"
        settings.pause()
        assertTrue(app.DEMONSTRATION_MODE && app.PRETEND_TO_SEND_REPORT)
        assertEquals("STAGING", app.ENVIRONMENT)
        this.main.resume()
        assertEquals(listOf("Demonstration mode. Click to disable."), banners(main))
    }

    @Test
    fun settingsReleaseNotesFaqBugReportAndModemSoftware() {
        val main = startApp()
        click(main.findViewById(R.id.settings_btn))
        val settings = Host.next(SettingsActivity::class.java)
        pref(settings, "gen_releasenote").performClick()
        // The release-notes dialog begins with the version string, and ok closes it before the
        // next preference is clicked.
        assertTrue(Host.dialogMessage()!!.startsWith("v5.13.1 (246)"))
        ok()
        pref(settings, "faqs").performClick()
        // The FAQ screen's container holds two children for this backend data.
        assertEquals(2, Host.next(FaqActivity::class.java).findViewById<ViewGroup>(R.id.faqs_container).childCount)
        pref(settings, "bug_report").performClick()
        val bug = Host.next(BugReportActivity::class.java)
        bug.findViewById<EditText>(R.id.additional_info).setText("The compass turns slowly")
        // Sending reports success in a dialog, and closing that dialog finishes the bug screen.
        click(bug.findViewById(R.id.send_bug_report_btn))
        assertEquals(bug.getString(R.string.bug_report_send), Host.dialogMessage())
        ok()
        assertTrue(bug.isFinishing)
        val mdm = pref(settings, "MDM2210")
        mdm.performClick()
        // The download runs in the background, and the summary changing to (Ready) marks its end.
        // After that, the file's first line holds the model and its version.
        Host.idleUntil { mdm.summary == "(Ready)" }
        assertTrue(File(app.filesDir, "MDM2210.bin").readText().startsWith("MDM2210 4.6.1.17\n"))
    }

    @Test
    fun versionPolicyBannerWhenRecommendedAndExpiryWhenForced() {
        // The date is taken in UTC ten days ahead, so the banner expects a count of 10 days.
        backend = Host.startBackend().apply { policy("RECOMMENDED", LocalDate.now(ZoneOffset.UTC).plusDays(10).toString()) }
        val main = loggedIn()
        // Main is paused and resumed so that it shows its banners again before they are read.
        this.main.pause().resume()
        assertEquals(listOf(main.getString(R.string.your_ama_version_will_stop_working_in_x_days, 10)), banners(main))
        // With the policy forced, the next sync and resume of the list bring the outdated dialog,
        // and closing that dialog finishes the list.
        backend!!.policy("FORCED", null)
        click(main.findViewById(R.id.stored_jobs_btn))
        val list = Host.nextController(JobListActivity::class.java)
        sync(list.get())
        list.pause().resume()
        assertEquals(main.getString(R.string.your_ama_version_is_outdated), Host.dialogMessage())
        ok()
        assertTrue(list.get().isFinishing)
    }

    @Test
    fun pushMessageBecomesANotificationThatOpensMain() {
        // The service is built and created without starting the app. The title and body go in
        // through the gcm.n keys that RemoteMessage reads.
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Job 101")
            putString("gcm.n.body", "Rescheduled to Friday")
        }))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Job 101", notification.extras.getString(Notification.EXTRA_TITLE))
        // The content intent must be immutable, and sending it must start MainActivity.
        assertTrue(notification.contentIntent.isImmutable)
        notification.contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
