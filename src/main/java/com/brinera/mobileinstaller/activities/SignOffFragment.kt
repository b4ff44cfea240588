/*
 * Shows the sign-off checklist as switches whose state is read from and written to the question
 * list of the installation state, keyed by preference key, instead of shared preferences; titles
 * and summaries are set from resource arrays once the switches exist.
 */
package com.brinera.mobileinstaller.activities

import android.content.res.Resources
import android.os.Bundle
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication

class SignOffFragment() : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = object : PreferenceDataStore() {
            override fun putBoolean(key: String, value: Boolean) {
                // With no installation state, no question list or no entry for the key, the change
                // is dropped and getBoolean falls back to defValue.
                AmaApplication.instance.installationState?.questionList?.get(key)?.answer = value
            }

            override fun getBoolean(key: String, defValue: Boolean): Boolean {
                return AmaApplication.instance.installationState?.questionList?.get(key)?.answer ?: defValue
            }
        }
        addPreferencesFromResource(R.xml.sign_off)
        updateTitles()
    }

    private fun updateTitles() {
        val resources: Resources = resources
        val keys: Array<String> = resources.getStringArray(R.array.sign_off_key)
        val titles: Array<String> = resources.getStringArray(R.array.sign_off_title)
        val summaries: Array<String> = resources.getStringArray(R.array.sign_off_summary)
        // The key, title and summary arrays match by index; each key must name a SwitchPreference
        // in sign_off, and a title or summary array shorter than the key array throws.
        for (i in keys.indices) {
            val key: String = keys.get(i)
            val title: String = titles.get(i)
            val summary: String = summaries.get(i)
            val pref: SwitchPreference = findPreference(key)!!
            pref.title = title
            pref.summary = summary
        }
    }
}
