/*
 * Holds carriers in an in-memory map keyed by id, built from a JSON array that is cached in
 * carriers.json in internal storage. The map starts empty, so initialize or update must run before
 * queries return anything. initialize reads the cache if it exists, and update overwrites the
 * cache and rebuilds the map. Each JSON object becomes a vendor-specific carrier subclass chosen
 * by its vendor string. All queries go through getAll, which sorts the map values, and then filter
 * by vendor, dish and coordinates.
 */
package com.brinera.mobileinstaller.model

import com.brinera.grid.GridFileReader
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.location.Coordinates
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CarrierService {

    companion object {
        private const val CARRIERS_FILE_NAME = "carriers.json"
    }

    /**
     * Replaced as a whole by initialize and update, never changed entry by entry.
     */
    private var carrierMap: Map<Int, Carrier> = emptyMap()

    fun initialize() {
        val storedCarriers = storageFile()
        // With no cache file the map keeps its current content.
        if (storedCarriers.exists()) {
            try {
                this.carrierMap = from(JSONArray(storedCarriers.readText()))
            } catch (e: JSONException) {
                this.carrierMap = emptyMap()
            }
        }
    }

    fun getAllByVendor(vendor: Vendor?): List<Carrier> {
        // A null vendor means no filter, so every carrier comes back in getAll order.
        return getAll().filter { vendor == null || it.vendor == vendor }
    }

    fun getAllByVendorAndDishAndCoordinates(
        vendor: Vendor, coordinates: Coordinates, dish: Dish
    ): List<Carrier> {
        val vendorCarriers = getAll().filter { it.vendor == vendor }

        return vendorCarriers.filter {
            // A carrier is kept only if the grid gives an expected EsNo for this dish size and
            // position; the value itself is thrown away.
            val expectedEsNo = GridFileReader.getExpectedEsNo(it, dish.size, coordinates)
            expectedEsNo != null
        }
    }

    /**
     * Sorted by hub, then name, then beam, then satellite name, so the order does not depend on
     * the hash map.
     */
    fun getAll() =
        carrierMap.values.sortedWith(
            compareBy({ it.hubName }, { it.name }, { it.beamName }, { it.satellite.name })
        )

    /**
     * A null or unknown id yields null.
     */
    fun getById(id: Int?) = carrierMap[id]

    fun from(carriersJson: String): Map<Int, Carrier> {
        return from(JSONArray(carriersJson))
    }

    fun from(jsonArray: JSONArray): Map<Int, Carrier> {
        // A later object with the same id overwrites the earlier one, and objects with an unknown
        // vendor are skipped.
        val carrierMap = hashMapOf<Int, Carrier>()
        (0 until jsonArray.length()).forEach {
            val nextJsonObject = jsonArray.getJSONObject(it)
            val carrier = from(nextJsonObject)
            if (carrier != null) {
                carrierMap[carrier.id] = carrier
            }
        }
        return carrierMap
    }

    fun from(carrierJson: JSONObject): Carrier? {
        // Every key is required; a missing one throws JSONException out of from.
        val id = carrierJson.getInt("id")
        val name = carrierJson.getString("name")
        val hubName = carrierJson.getString("hub")
        val groundStationIdentifier = carrierJson.getString("groundStation")
        val beamName = carrierJson.getString("beam")
        val symbolRate = carrierJson.getDouble("symbolrate")
        val frequency = carrierJson.getDouble("frequency")
        val polarizationRx = carrierJson.getString("polarizationRx")
        val polarizationTx = carrierJson.getString("polarizationTx")
        val satelliteName = carrierJson.getString("satellite")
        val vendor = carrierJson.getString("vendor")
        val vendorStationId = carrierJson.getString("vendorId")
        val operational = carrierJson.getBoolean("operational")

        // Satellite and ground station are looked up through the shared data service while
        // parsing.
        val satellite = AmaApplication.instance.dataService.getSatelliteByName(satelliteName)
        val groundStation = AmaApplication.instance.dataService.getGroundStationByIdentifier(groundStationIdentifier)
        // The vendor string must match one of these four exactly. Only the Gilat branch passes
        // vendorStationId, and any other value returns null.
        when (vendor) {
            "Hughes Network Systems" -> return HughesCarrier(
                id,
                name,
                hubName,
                beamName,
                groundStation,
                symbolRate,
                frequency,
                polarizationRx,
                polarizationTx,
                satellite,
                operational
            )

            "Gilat" -> return GilatCarrier(
                id,
                name,
                hubName,
                beamName,
                groundStation,
                symbolRate,
                frequency,
                polarizationRx,
                polarizationTx,
                satellite,
                operational,
                vendorStationId
            )

            "Hughes Jupiter" -> {
                return JupiterCarrier(
                    id,
                    name,
                    hubName,
                    beamName,
                    groundStation,
                    symbolRate,
                    frequency,
                    polarizationRx,
                    polarizationTx,
                    satellite,
                    operational
                )
            }

            "Newtec Dialog" -> {
                return NewtecCarrier(
                    id,
                    name,
                    hubName,
                    beamName,
                    groundStation,
                    symbolRate,
                    frequency,
                    polarizationRx,
                    polarizationTx,
                    satellite,
                    operational
                )
            }

            else -> return null
        }
    }

    private fun storageFile() = FileHelper.getInternalStoragePath(CARRIERS_FILE_NAME)

    fun update(carriersJson: JSONArray) {
        // The file is written before parsing. If parsing then throws, the file already holds the
        // new JSON while the map keeps its old carriers.
        storageFile().writeText(carriersJson.toString())
        this.carrierMap = from(carriersJson)
    }
}
