/*
 * Holds one immutable snapshot of the three connectivity results, all false by default, plus a
 * mutable in-progress flag.
 */
package com.brinera.mobileinstaller.activities.testing

class TestingActivityViewModelStatus(
    private val dnsConnectivity: Boolean = false, private val ipConnectivity: Boolean = false, private val webConnectivity: Boolean = false
) {
    private var testInProgress = false

    /**
     * Returns the same instance so a status can be built and flagged in one expression, as the
     * view model does.
     */
    fun setIsTestInProgress(value: Boolean): TestingActivityViewModelStatus {
        testInProgress = value
        return this
    }

    fun hasDnsConnectivity(): Boolean {
        return dnsConnectivity
    }

    fun hasIpConnectivity(): Boolean {
        return ipConnectivity
    }

    fun hasWebConnectivity(): Boolean {
        return webConnectivity
    }

    fun isTestInProgress(): Boolean {
        return testInProgress
    }


}
