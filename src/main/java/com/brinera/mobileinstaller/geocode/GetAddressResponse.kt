/*
 * Carries the outcome of a geocoder lookup. A success holds the address list plus one display
 * string per address. A failure holds only an error message. createSuccess and createError set
 * success together with the matching fields, so instances should be built through them.
 */
package com.brinera.mobileinstaller.geocode

import android.location.Address
import android.text.TextUtils

class GetAddressResponse {

    //List of addresses returned from service
    var response = emptyList<Address>()
    //Whether this is a successful response
    var success: Boolean = false
    var errorMessage: String = ""
    //A pretty address
    var prettyAddress = emptyArray<String>()

    private fun prettyPrintAddress(response: List<Address>) : Array<String> {

        val prettyAddresses = Array(response.size) { i -> "" }

        response.forEachIndexed { index, it ->


            // maxAddressLineIndex is the last valid index, so there are maxAddressLineIndex + 1 lines
            val addressList = arrayOfNulls<String>(it.maxAddressLineIndex + 1)

            var addressText = ""

            if (it.maxAddressLineIndex > 0) {
                (0..it.maxAddressLineIndex).forEachIndexed { i, _ ->

                    addressList[i] = it.getAddressLine(i)
                }

                TextUtils.join(",", addressList)

                addressText = TextUtils.join(",", addressList)

            } else {
                addressText = try {
                    it.getAddressLine(0)
                } catch (e: Exception) {
                    ""
                }
            }

            // Each display string sits at the same index as its Address in the list.
            prettyAddresses[index] = addressText
        }

        return prettyAddresses
    }

    companion object {

        fun createSuccess(response: List<Address>) : GetAddressResponse {
            val g = GetAddressResponse()
            g.success = true
            g.response = response
            g.prettyAddress = g.prettyPrintAddress(response)
            return g
        }

        fun createError(errorMessage: String) : GetAddressResponse {
            val g = GetAddressResponse()
            g.success = false
            // response and prettyAddress keep their empty defaults in an error response.
            g.errorMessage = errorMessage
            return g
        }
    }
}
