/*
 * Reads ODU types from the modem and replaces the app's previously uploaded set with its
 * NEWTEC_DIALOG transceivers, using NewtecConnection commands. uploadOduList builds its list,
 * deletes modem entries whose description ends in " (AMA)", then stores each ODU under consecutive
 * ids. isApiBefore471 chooses between the older ODUType command names, which send data, and the
 * newer OduData names, which send data2. Some expected NewtecException messages are logged and
 * absorbed, and all others propagate.
 */
package com.brinera.mobileinstaller.vendor.newtec

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.NewtecTransceiver
import com.brinera.mobileinstaller.vendor.Version
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OduService @Inject constructor(
    private val connection: NewtecConnection
) {
    /**
     * Makes one GetODUTypes call plus one data call per listed type. The fetched data fills both
     * data and data2, so either API path can reuse it.
     */
    fun getOduListFromModem(): List<Odu> {

        val oduList = mutableListOf<Odu>()

        val response = connection.execute("GetODUTypes") as JSONObject

        val odus = response.getJSONArray("ODUTypes")

        for (i in 0 until odus.length()) {

            val item = odus.getJSONObject(i)

            val id = item.getInt("Id")
            val description = item.getString("Description")
            val oduData = getOduData(id)

            oduList.add(
                Odu(
                    id,
                    description,
                    data = oduData,
                    data2 = oduData
                )
            )
        }

        return oduList
    }

    private fun getOduData(oduId : Int) : JSONObject {
        return if (isApiBefore471()) {
            connection.execute("GetODUTypeData", mapOf("ODUTypeId" to oduId)) as JSONObject
        }
        else {
            connection.execute("GetOduData", mapOf("ODUTypeId" to oduId)) as JSONObject
        }
    }

    /**
     * Entries read from the modem carry their Id as idOnModem, which the non-null assertion relies
     * on. Only descriptions ending in " (AMA)" are deleted.
     */
    private fun removeAllAmaOdusFromModem() {

        val amaOduList = getOduListFromModem().filter { it.description.endsWith(" (AMA)") }

        for (odu in amaOduList) {
            deleteOdu(odu.idOnModem!!)
        }
    }

    /**
     * The transceiver list is built before the modem is cleared, so a failure while reading it
     * leaves the modem entries untouched.
     */
    fun uploadOduList() {

        // Get all NewTec transceivers
        val oduList = AmaApplication.instance.dataService.getTransceiverList()
            .filter { transceiver -> transceiver.vendor == Vendor.NEWTEC_DIALOG }
            .map { transceiver ->
                val newtecTransceiver = transceiver as NewtecTransceiver
                Odu(
                    idOnModem = null,
                    description = transceiver.name,
                    data = newtecTransceiver.oduSettings,
                    data2 = newtecTransceiver.oduSettings2
                )
            }

        // Remove any ODUs that were previously uploaded to the modem
        removeAllAmaOdusFromModem()

        // and upload to the modem
        var id = 50
        // Ids run from 50 upward in list order; for example, three transceivers get 50, 51 and 52.
        // Deletion matched descriptions, not ids, so storeOdu clears each target id again.
        for (odu in oduList) {
            odu.idOnModem = id++
            storeOdu(odu)
        }
    }

    /**
     * Absorbs errors saying the entry cannot be removed or does not exist, so a free or protected
     * id does not stop an upload. Any other NewtecException is rethrown.
     */
    private fun deleteOdu(idOnModem : Int) {
        try {
            connection.execute(if (isApiBefore471())
                "DeleteODUTypeData"
            else
                "DeleteOduData",
                mapOf("ODUTypeId" to idOnModem))
        } catch (e: NewtecException) {
            if (e.message?.contains("cannot be removed") == true) {
                L.expected(e)
            } else if (e.message?.contains("does not exist") == true) {
                L.expected(e)
            } else {
                throw e
            }
        }
    }

    private fun storeOdu(odu : Odu) {
        // If adding still reports that the ODU exists, overwrite its data instead
        deleteOdu(odu.idOnModem!!)
        try {
            addOdu(odu)
        } catch (e: NewtecException) {
            // Any other error, including one thrown by setOdu, reaches uploadOduList and stops the
            // remaining uploads.
            if (e.message?.contains("already exists") == true) {
                L.expected(e)
                setOdu(odu)
            } else {
                throw e
            }
        }
    }

    private fun setOdu(odu : Odu) {
        if (isApiBefore471()) {
            connection.execute(
                "SetODUTypeData",
                mapOf(
                    "ODUTypeId" to odu.idOnModem,
                    "ODUTypeData" to odu.data
                )
            )
        }
        else {
            connection.execute(
                "SetOduData",
                mapOf(
                    "ODUTypeId" to odu.idOnModem,
                    "ODUTypeData" to odu.data2
                )
            )
        }
    }

    private fun addOdu(odu : Odu) {
        if (isApiBefore471()) {
            connection.execute(
                "AddODUType",
                mapOf(
                    "ODUTypeId" to odu.idOnModem,
                    "Description" to odu.description,
                    "ODUTypeData" to odu.data
                )
            )
        }
        else {
            connection.execute(
                "AddOduData",
                mapOf(
                    "ODUTypeId" to odu.idOnModem,
                    "Description" to odu.description,
                    "ODUTypeData" to odu.data2
                )
            )
        }
    }

    private fun isApiBefore471(): Boolean {
        val ver = AmaApplication.instance.installationState?.terminalInfo?.softwareVersion
            ?: return false
        return Version(ver) < Version("4.7.0.1")
    }
}
