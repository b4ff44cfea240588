/*
 * Looks up addresses matching a place name on a background thread with the platform Geocoder,
 * asking for at most five matches. doInBackground reads the name from the first execute argument
 * and wraps the result in a GetAddressResponse: geocoder exceptions, a null result and an empty
 * result become error responses, and a non-empty list becomes a success. onPostExecute then sends
 * a success to onSuccess and any failure to onError, passing on the response's own error message.
 */
package com.brinera.mobileinstaller.geocode

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.AsyncTask
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.task.BaseTask
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class GetAddressFromNameTask(
    context: Context,
    private val callback: BaseTask.BaseTaskExecutionCallback<GetAddressResponse>?
) : AsyncTask<String, Void, GetAddressResponse>() {

    private val context: WeakReference<Context> = WeakReference(context)

    override fun doInBackground(vararg params: String): GetAddressResponse? {

        // The Context is held weakly, so it must still be reachable when the task runs.
        val c = context.get()!!
        val geocoder = Geocoder(c, Locale.getDefault())

        // Only the first argument is used, so execute must be given at least one string.
        val locationName = params[0]

        var response: List<Address>?
        try {
            response = geocoder.getFromLocationName(locationName, GEOCODE_NUM_RESULTS)
        } catch (e: IOException) {
            L.e(e)
            return GetAddressResponse.createError("Failed to get address")
        } catch (e: IllegalArgumentException) {
            L.e(e)
            return GetAddressResponse.createError("Illegal arguments  passed to address service")
        }

        // A null list and an empty list both produce the same "No address found" error.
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
                callback?.onError(Exception(address.errorMessage))
            }
        }

        // A null result still reaches the callback as an error with a fixed message.
        address?: run {
            callback?.onError(Exception("No address provided"))
        }

    }

    companion object {

        private const val GEOCODE_NUM_RESULTS = 5
    }
}
