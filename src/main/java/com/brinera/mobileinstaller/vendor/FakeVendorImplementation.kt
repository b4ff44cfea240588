/*
 * Simulates a terminal for demo mode: it always reports online, reboot blocks the calling thread
 * for three seconds, configuration and antenna pointing do nothing, and commissioning finishes
 * once five seconds have passed since the instance was created.
 */
package com.brinera.mobileinstaller.vendor

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel

class FakeVendorImplementation : VendorImplementation(Vendor.NEWTEC_DIALOG) {
    /**
     * Set at construction rather than when commissioning starts, so the wait counts from instance
     * creation.
     */
    private var commissionStartTime: Long = System.currentTimeMillis()
    private val waitThresholdTimeInMilliseconds = 5000


    override fun isOnline(): Boolean {
        return true
    }

    override fun reboot() {
        Thread.sleep(3000)
    }

    override suspend fun configureTerminal() {

    }

    override suspend fun commissionTerminal(model: CommissioningViewModel) {
        model.waitUntil {
           val elapsedTimeInMilliseconds = (System.currentTimeMillis() - commissionStartTime)
            // Integer division truncates both values, so after 3200 ms this shows 3/5 sec.
            model.emitProgress("Commissioning terminal (demo mode)... (# "+elapsedTimeInMilliseconds / 1000+"/"+ waitThresholdTimeInMilliseconds/1000+" sec #)")
            elapsedTimeInMilliseconds >=waitThresholdTimeInMilliseconds


        }

    }

    override suspend fun executeRealignStartAntennaPointing() {

    }

    override fun executeRealignStopAntennaPointing() {

    }
}
