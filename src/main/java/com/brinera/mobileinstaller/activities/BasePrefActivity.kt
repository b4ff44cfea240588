/*
 * Base for preference screens: it saves the application preferences each time the screen pauses,
 * after BaseActivity's own pause handling.
 */
package com.brinera.mobileinstaller.activities

import com.brinera.mobileinstaller.model.AmaApplication

abstract class BasePrefActivity : BaseActivity() {
    override fun onPause() {
        super.onPause()
        AmaApplication.instance.savePreferences()
    }
}
