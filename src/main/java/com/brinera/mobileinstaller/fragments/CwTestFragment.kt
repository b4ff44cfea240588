/*
 * Shows the CW test screen and asks the modem for its installation carrier state once per second
 * on a background thread, but only while the fragment is resumed. onAttach builds the Newtec API
 * over a connection that autodetects the modem URL, so the API exists before onResume starts
 * polling. onPause stops the polling.
 */
package com.brinera.mobileinstaller.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.vendor.AutodetectModemUrlProvider
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class CwTestFragment : Fragment() {
    private lateinit var startCwTestBtn: Button
    private lateinit var executor: ScheduledExecutorService
    private lateinit var api: NewtecApi
    /**
     * Exceptions are caught because a fixed-rate task that throws is never run again by the
     * executor.
     */
    private val getStatusCallback: () -> Unit = {
        try {
            api.getInstallationCarrierState()
        } catch (exc: Exception) {
            println(2)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val connection = NewtecConnection(AutodetectModemUrlProvider())
        api = NewtecApi(connection)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cw_test_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startCwTestBtn = view.findViewById(R.id.start_cw_test_btn)
    }

    override fun onResume() {
        super.onResume()
        startStatusFetch()
    }

    override fun onPause() {
        super.onPause()
        stopStatusFetch()
    }


    private fun startStatusFetch() {
        // A new executor is made on each resume because one that has been shut down cannot be
        // reused.
        executor = Executors.newSingleThreadScheduledExecutor()
        executor.scheduleAtFixedRate(getStatusCallback, 0, 1, TimeUnit.SECONDS)
    }

    private fun stopStatusFetch() {
        // Interrupts a poll in progress and cancels all later runs.
        executor.shutdownNow()
    }


}
