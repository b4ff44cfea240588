/*
 * Shows a coordinates input field that can be filled from GPS or by hand. Once the view exists, a
 * GpsManager is created. Its callbacks clear the field and show loading when a lock starts, stop
 * loading when it ends, and write converted coordinates on each update, then pass each event on to
 * onGpsLocationListener. Field edits go to onCoordinatesChanged, and a hand-entered value stops
 * GPS listening. Listening stops on pause, and on resume one lock is requested only if the field
 * is empty.
 */
package com.brinera.mobileinstaller.fragments

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.CoordinatesFragmentBinding
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.location.GpsListener
import com.brinera.mobileinstaller.location.GpsManager
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.CoordinatesField

class CoordinatesFragment : Fragment() {
    private lateinit var binding: CoordinatesFragmentBinding

    private lateinit var gpsManager: GpsManager

    var onGpsLocationListener: GpsListener? = null

    var onCoordinatesChanged: ((Coordinates?) -> Unit)? = null

    /**
     * Reads and writes straight through the field, so it can only be used after onCreateView has
     * inflated the binding.
     */
    var coordinates: Coordinates?
        get() = binding.coordinatesEdt.coordinates
        set(value) {
            binding.coordinatesEdt.coordinates = value
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater and does not attach the view to
        // container.
        binding = CoordinatesFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置监听事件
        gpsManager = GpsManager(requireContext())
        gpsManager.onGpsLocationListener = object : GpsListener {

            override fun onStartLocationRequest() {
                // Clears the previous value so a stale point is not shown while the new lock
                // loads.
                binding.coordinatesEdt.coordinates = null
                binding.coordinatesEdt.setLoading(true)
                onGpsLocationListener?.onStartLocationRequest()
            }

            override fun onStopLocationRequest() {
                binding.coordinatesEdt.setLoading(false)
                onGpsLocationListener?.onStopLocationRequest()
            }

            override fun onLocationUpdate(location: Location) {
                // Altitude and accuracy are truncated to Int, so an accuracy of 12.9 becomes 12.
                val coordinates = Coordinates.ofDecimal(
                    location.latitude, location.longitude, location.altitude.toInt(),
                    location.accuracy.toInt()
                )
                binding.coordinatesEdt.coordinates = coordinates
                UiDispatcher.getInstance().showToast(getString(R.string.gpslock_ok))
                onGpsLocationListener?.onLocationUpdate(location)
            }
        }
        binding.coordinatesEdt.onValueChangedListener = {
            onCoordinatesChanged?.invoke(it)
        }
        binding.coordinatesEdt.onEditListener = object : CoordinatesField.OnEditListener {
            override fun onValueEntered() {
                // Stops listening so that a later GPS update does not overwrite the value typed by
                // hand.
                gpsManager.stopListening()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        gpsManager.stopListening()
    }

    override fun onResume() {
        super.onResume()
        //判断是否已经有GPS点数据，如果没有数据就进行一次定位
        if (binding.coordinatesEdt.coordinates == null) {
            gpsManager.requestLockOnce()
        }
    }

    /**
     * Requests a lock even if the field already holds a value, unlike onResume.
     */
    fun requestLocationRefresh() {
        gpsManager.requestLockOnce()
    }

}
