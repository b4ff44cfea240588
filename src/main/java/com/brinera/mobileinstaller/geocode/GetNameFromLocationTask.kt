/*
 * Reverse-geocodes a LatLng into at most one address on a background thread with the platform
 * Geocoder. doInBackground turns geocoder failures and empty results into error responses and a
 * non-empty list into a success. onPostExecute then calls onSuccess or onError on the optional
 * callback. It mirrors the name lookup task, with two differences: an IOException is logged as a
 * network event, and an unsuccessful response is reported with a fixed message instead of its own.
 */
package com.brinera.mobileinstaller.geocode

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.AsyncTask
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.task.BaseTask
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class GetNameFromLocationTask(
    context: Context,
    private val callback: BaseTask.BaseTaskExecutionCallback<GetAddressResponse>?
) : AsyncTask<LatLng, Void, GetAddressResponse>() {

    private val context: WeakReference<Context> = WeakReference(context)

    override fun doInBackground(vararg params: LatLng): GetAddressResponse? {

        val c = context.get()!!
        val geocoder = Geocoder(c, Locale.getDefault())

        // Only the first coordinate is used, so execute must be given at least one LatLng.
        val latLng = params[0]

        var response: List<Address>?
        try {
            response = geocoder.getFromLocation(latLng.latitude, latLng.longitude, GEOCODE_NUM_RESULTS)
        } catch (e: IOException) {
            // I/O failures are recorded as network events tagged with the geocoder call name, not
            // as plain errors.
            L.event(L.Event.NETWORK_EVENT, linkedMapOf("event" to "Geocoder.getFromLocation"), e)
            return GetAddressResponse.createError("Failed to get address")
        } catch (e: IllegalArgumentException) {
            L.e(e)
            return GetAddressResponse.createError("Illegal arguments  passed to address service")
        }

        if (response == null || response!!.isEmpty()) {
            return GetAddressResponse.createError("No address found")
        }

        return GetAddressResponse.createSuccess(response!!)
    }

    override fun onPostExecute(address: GetAddressResponse?) {

        address?.let {
            if (address.success) {
                callback?.onSuccess(address)
            } else {
                // The response's errorMessage is dropped here, so callers cannot tell the failure
                // causes apart.
                callback?.onError(Exception("Unsuccessful address"))
            }
        }

        address?: run {
            callback?.onError(Exception("No address provided"))
        }

    }

    companion object {

        /**
         * A single result is requested, so a success list holds at most one address.
         */
        private const val GEOCODE_NUM_RESULTS = 1
    }
}
