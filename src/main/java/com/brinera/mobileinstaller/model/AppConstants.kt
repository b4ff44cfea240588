/*
 * Holds app-wide constants for UI timing, signal quality, job status, network defaults, ping tests
 * and modem reboot timing. The only values that are not compile-time constants are
 * TEST_PING_TIMEOUT, which is mutable, and signalFetchInterval, which is computed from the current
 * installation state.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor

object AppConstants {

    // ---------------------CONSTANTS---------------------------
    const val ANIMATION_TIME = 250L

    const val SIGNAL_QUALITY_GOOD_DEFAULT = 11.200000000000001

    const val JOB_STATUS_SUCCESSFUL = "Successful"

    const val TXCODE_OK = "8"
    const val RXCODE_OK = "5"

    const val DEFAULT_TERMINAL_NETMASK = "192.168.0.0/24"

    const val GILAT_LOCATION_CODE = "000M"

    const val DEFAULT_DHCP = true

    const val IP_CONNECTIVITY_NAT = "NAT"
    const val IP_CONNECTIVITY_ROUTED = "Routed"
    const val DEFAULT_IP_CONNECTIVITY = IP_CONNECTIVITY_NAT

    const val SIGNAL_LEVEL_MARGIN = 1.0

    const val ARROW_IMG_SCALE_STATIC = 0.9f
    const val PHOTO_MAX_ADDITIONAL = 5
    const val REQUEST_CODE_BARCODE_SCAN = 0x0000c0de
    const val FLAG_ACTIVITY_TYPE = "FLAG_ACTIVITY_TYPE"

    const val TEST_PING_ATTEMPTS = 3
    /**
     * Declared var rather than const, so it can be changed at runtime and every later reader sees
     * the new value.
     */
    var TEST_PING_TIMEOUT = 5000


    const val MODEM_RESETFACTORY_REBOOT_MIN_TIME = 15000L

    const val MODEM_FACTORY_REBOOT_RESET_TRIES = 10
    const val MODEM_FACTORY_REBOOT_RESET_WAIT_TIME = 5000L

    const val HTTP_DNS_TIMEOUT = 10000

    // Maximum expected Es/No value
    const val MAX_EXPECTED_ESNO_THRESHOLD = 14.0

    /*
     * SQF signal polling time while banner is set (Gilat)
     */
    const val SQF_SLOW_UPDATE_BANNER = 1000L

    // Gilat hubs are polled less often than other vendors
    val signalFetchInterval: Long get() =  if (Vendor.GILAT == AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor) {
        // This getter is evaluated on every read from the current job's hub vendor, so
        // installationState must already be set or the !! throws. Gilat hubs get 1000.
        1000
    } else {
        // Every other vendor gets 100, a tenth of the Gilat interval.
        100
    }

    /**
     * Customer support contact number
     */
    const val AVANTI_CUSTOMER_SUPPORT_NR = "+442079460000"
}
