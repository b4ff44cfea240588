/*
 * Builds the settings list from the settings XML and links each entry either to an action or to
 * values held on the AmaApplication instance. On creation it copies the application's flags and
 * environment into the widgets. It also labels each modem model by whether its update file is
 * already on disk. Tapping a modem entry downloads that file in the fragment's lifecycle scope and
 * updates the entry's summary as it goes. On pause, the values left in the default shared
 * preferences are copied back into the application.
 */
package com.brinera.mobileinstaller.activities

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.DropDownPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.brinera.file.ReleaseNoteLoader
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService
import com.brinera.mobileinstaller.widget.DisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        AmaApplication.instance.component.inject(this)

        addPreferencesFromResource(R.xml.settings)

        // Every lookup here uses !!, so each key must exist in the settings XML or creation
        // throws. A listener returning false leaves the click to the preference's default
        // handling.
        findPreference<Preference>("gen_logout")!!.setOnPreferenceClickListener {
            AmaApplication.instance.logout()
            // Result code telling the caller that the user logged out
            requireActivity().setResult(MainActivity.RESPONSE_LOGOUT)
            // Finishing right after setResult hands the logout code back to the activity that
            // started this screen.
            requireActivity().finish()
            false
        }

        findPreference<Preference>("gen_releasenote")!!.setOnPreferenceClickListener {
            DisplayHelper.showDialog(requireActivity(), getString(R.string.release_notes), ReleaseNoteLoader.getReleaseNote(requireActivity(), 0))
            false
        }

        findPreference<Preference>("bug_report")!!.setOnPreferenceClickListener {
            BugReportActivity.start(requireActivity())
            // Returning true marks this click as handled, unlike the other listeners.
            true
        }

        val ama = AmaApplication.instance

        findPreference<PreferenceCategory>("developers_settings")!!.isVisible = ama.DEVELOPERS_SETTINGS_ACTIVE

        // With nobody logged in and a settings_login category present, the logout entry is
        // relabelled as login, but its listener still calls logout and returns the logout code.
        if (!ama.isUserLoggedIn) {
            if (findPreference<PreferenceCategory>("settings_login") != null) {
                findPreference<Preference>("gen_logout")!!.title = getString(R.string.login)
            }
        }

        findPreference<Preference>("gen_appversion")!!.summary = getString(R.string.avantimobileapp) + " 5.13.1 (246)"
        findPreference<EditTextPreference>("gen_authentication")!!.summary = ama.isRegisteredText()

        // The widgets start from the application's current values, and onPause reads them back
        // from shared preferences.
        findPreference<DropDownPreference>("environment")!!.setValue(ama.ENVIRONMENT)
        getCheckBoxPreference("commissioning_pretend_to_send_report").isChecked = ama.PRETEND_TO_SEND_REPORT
        getCheckBoxPreference("demonstration_mode").isChecked = ama.DEMONSTRATION_MODE

        findPreference<Preference>("faqs")!!.setOnPreferenceClickListener {
            FaqActivity.start(requireActivity())
            false
        }

        // first() throws if the environment lists no backend URL. Files go to the app's private
        // files directory.
        val backendUrl = AmaApplication.instance.environment.backendUrlList.first().toString()
        val downloadFolder = requireContext().filesDir.absolutePath
        val modemUpdateFilesService = ModemUpdateFilesService(backendUrl, downloadFolder)

        findPreference<Preference>("MDM2210")!!.apply {
            // This summary reflects only the check made at creation. Later it changes only through
            // downloadModemSoftware.
            summary = if (modemUpdateFilesService.doesModelFileExists(ModemUpdateFilesService.Model.MDM2210)) {
                "(Ready)"
            } else {
                "(Tap to Download)"
            }
            setOnPreferenceClickListener {
                downloadModemSoftware(it, modemUpdateFilesService, ModemUpdateFilesService.Model.MDM2210)
                false
            }
        }

        findPreference<Preference>("MDM2510")!!.apply {
            summary = if (modemUpdateFilesService.doesModelFileExists(ModemUpdateFilesService.Model.MDM2510)) {
                "(Ready)"
            } else {
                "(Tap to Download)"
            }
            setOnPreferenceClickListener {
                downloadModemSoftware(it, modemUpdateFilesService, ModemUpdateFilesService.Model.MDM2510)
                false
            }
        }

        findPreference<Preference>("MDM3310")!!.apply {
            summary = if (modemUpdateFilesService.doesModelFileExists(ModemUpdateFilesService.Model.MDM3310)) {
                "(Ready)"
            } else {
                "(Tap to Download)"
            }
            setOnPreferenceClickListener {
                downloadModemSoftware(it, modemUpdateFilesService, ModemUpdateFilesService.Model.MDM3310)
                false
            }
        }
    }

    /**
     * Shows a toast and returns when the file is already present. Otherwise it marks the entry as
     * downloading and runs the download in lifecycleScope, so the download is cancelled when the
     * fragment is destroyed.
     */
    private fun downloadModemSoftware(preference: Preference, downloader: ModemUpdateFilesService, model: ModemUpdateFilesService.Model) {
        if (downloader.doesModelFileExists(model)) {
            Toast.makeText(context, "File ${model.modelName} already exists", Toast.LENGTH_SHORT).show()
            return
        }

        preference.summary = "(Downloading...)"
        Toast.makeText(context, "Downloading ${model.modelName} software...", Toast.LENGTH_SHORT).show()

        lifecycleScope.launch {
            try {
                // Any exception, including the cancellation raised when the scope ends, goes to
                // the catch below and stops the coroutine before the success step.
                downloader.download(model)
            } catch (e: Exception) {
                // Leaving the screen cancels the download; nothing is shown on a screen that is gone.
                if (!isAdded) return@launch
                preference.summary = "(Failed to download)"
                Toast.makeText(context, "Failed to download file: ${model.name}", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // The summary and toast change to done only after download returns normally.
            withContext(Dispatchers.Main) {
                preference.summary = "(Ready)"
                Toast.makeText(context, "Done: ${model.modelName}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * This runs on every pause, so changes apply whenever the screen is left. The defaults false
     * and ENVIRONMENT_PRODUCTION cover keys that were never stored.
     */
    override fun onPause() {
        super.onPause()
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val ama = AmaApplication.instance
        ama.PRETEND_TO_SEND_REPORT = prefs.getBoolean("commissioning_pretend_to_send_report", false)
        ama.DEMONSTRATION_MODE = prefs.getBoolean("demonstration_mode", false)
        ama.ENVIRONMENT = prefs.getString("environment", ama.ENVIRONMENT_PRODUCTION)!!
    }

    /**
     * Throws when the key is missing or does not hold a checkbox preference.
     */
    private fun getCheckBoxPreference(key: String): CheckBoxPreference {
        return findPreference(key)!!
    }


}
