/*
 * Hosts the settings screen: it injects itself through the application component, inflates its
 * layout, sets a bar titled with the settings string and puts a SettingsFragment in the
 * pref_content container.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.SettingsActivityBinding
import com.brinera.mobileinstaller.model.AmaApplication

class SettingsActivity : BaseActivity() {

    private lateinit var binding: SettingsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)
        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title = resources.getString(R.string.settings)
        addSupportBar(title)

        // replace is used rather than add, so after recreation the restored fragment is swapped
        // for one fresh instance instead of a second one being stacked.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.pref_content, SettingsFragment())
            .commit()
    }

    companion object {

        /**
         * Opens the screen with no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SettingsActivity::class.java))
        }

    }

}
