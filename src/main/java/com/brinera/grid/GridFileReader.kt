/*
 * Looks up a predicted signal value for a carrier, dish size and position in raw text grid
 * resources named from satellite, beam, dish size, BUC wattage, vendor and an optional return-rate
 * limit. getExpectedEsNo probes the availability grid of each wattage, retries with a 512 kbit
 * return limit when none covers the position, then reads the EsNo grid. Each file holds a title
 * and two property blocks ended by "++++" lines, then one value per line in row order.
 * getGridValue takes an exact grid point, the smaller of two neighbours on a grid line, or a
 * bilinear interpolation, and treats values of zero or below as no coverage.
 */
package com.brinera.grid

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Carrier

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

object GridFileReader {
    /**
     * Line that ends the title and each property block; the grid values follow the second block.
     */
    private const val SPLITTER = "++++"

    /**
     * Name most recently built by getGridResourceId, overwritten on every lookup.
     */
    private var resourceFile: String? = null

    /**
     * Wattages probed in this order; bucFormat turns each into a name part, e.g. 2.5 gives "_25w"
     * and 1.0 gives "_1w".
     */
    private val BUC_WATT_VALUES = doubleArrayOf(1.0, 2.0, 2.5)

    // A fixed '.' separator: the resource names don't follow the device's locale.
    private val bucFormat = DecimalFormat("#.#", DecimalFormatSymbols(Locale.ROOT))

    /**
     * Shortens "HYLAS_" to "h" and lowercases the rest, e.g. "HYLAS_2" becomes "h2".
     */
    private fun satellitePrefix(name: String): String {
        return name.replace("HYLAS_", "h").lowercase(Locale.ROOT)
    }

    /**
     * Returns null when no wattage grid covers the position, even with the return limit, or when
     * the EsNo grid has no positive value there. The SignalLevel receives every wattage whose
     * availability grid had coverage, plus the return limit, which is null unless the retry was
     * needed.
     */
    fun getExpectedEsNo(carrier: Carrier, dishSize: Int, coordinates: Coordinates): SignalLevel? {
        val bucChoices = ArrayList<Double>()

        for (bucWatt in BUC_WATT_VALUES) {
            val availability = getGridValue(
                    carrier.beam.satellite.identifier, carrier.beam.number, dishSize, coordinates, bucWatt, carrier.hub.vendor, null)
            if (availability != null) {
                bucChoices.add(bucWatt)
            }
        }

        // Stays null unless the first pass found no wattage; it then records that the limited
        // grids were used.
        var returnLimit: Int? = null

        if (bucChoices.isEmpty()) {
            //check if return kbit is ok
            returnLimit = 512_000

            //try again for return kbits
            for (bucWatt in BUC_WATT_VALUES) {
                val availability = getGridValue(
                        carrier.beam.satellite.identifier, carrier.beam.number, dishSize, coordinates, bucWatt, carrier.hub.vendor, returnLimit)
                if (availability != null) {
                    bucChoices.add(bucWatt)
                }
            }
        }

        if (bucChoices.isNotEmpty()) {
            // The EsNo name has neither a wattage nor a kbits part, so one lookup serves every
            // chosen wattage.
            val esNo = getGridValue(
                    carrier.beam.satellite.identifier, carrier.beam.number, dishSize, coordinates, null, carrier.hub.vendor, null)

            return if (esNo != null) {
                SignalLevel(esNo, bucChoices, carrier, dishSize, coordinates, returnLimit)
            } else {
                null
            }

        } else {
            return null
        }
    }

    /**
     * Returns null when no resource matches the built name, the position lies outside the file's
     * corner range, or the resulting value is zero or below.
     */
    private fun getGridValue(satelliteIdentifier: String, beamNr: Int, dishSize: Int, coordinates: Coordinates, bucWatt: Double?, vendor: Vendor, returnLimit: Int?): Double? {
        val fileResourceId = getGridResourceId(satelliteIdentifier, beamNr, dishSize, bucWatt, vendor, returnLimit)

        // getIdentifier yields 0 when no raw resource has the built name.
        if (fileResourceId != 0) {

            val inFile = AmaApplication.instance.resources.openRawResource(fileResourceId)
            val reader = BufferedReader(InputStreamReader(inFile))

            try {
                readTitle(reader)

                var properties = readProperties(reader) //first property block is skipped

                properties = readProperties(reader) //properties

                val startLatitude = properties.getValue("Start Latitude").toDouble()
                val endLatitude = properties.getValue("End Latitude").toDouble()

                val startLongitude = properties.getValue("Start Longitude").toDouble()
                val endLongitude = properties.getValue("End Longitude").toDouble()

                // Start and end may come in either order, so the bounds check uses min and max
                // while the axis values below keep the file's direction.
                val minLatitude = min(startLatitude, endLatitude)
                val maxLatitude = max(startLatitude, endLatitude)

                val minLongitude = min(startLongitude, endLongitude)
                val maxLongitude = max(startLongitude, endLongitude)

                val latitude = coordinates.latitude.asDecimal()
                val longitude = coordinates.longitude.asDecimal()

                if (latitude >= minLatitude && latitude <= maxLatitude
                        && longitude >= minLongitude && longitude <= maxLongitude) { //the file contains the values of the coordinates

                    val latitudeBoxes = properties.getValue("No Y").toInt()
                    val longitudeBoxes = properties.getValue("No X").toInt()

                    val data = readGridResults(reader, latitudeBoxes, longitudeBoxes)

                    // A step is negative for a descending axis; e.g. start 10, end 0 and 11 boxes
                    // give a step of -1.0, so the rows hold 10, 9, ..., 0.
                    val latitudeStep: Double = (endLatitude - startLatitude) / (latitudeBoxes - 1)
                    val longitudeStep: Double = (endLongitude - startLongitude) / (longitudeBoxes - 1)

                    // Axis lengths come from the parsed array, which readGridResults sized from
                    // "No Y" and "No X".
                    val latitudeList = DoubleArray(data.size)
                    val longitudeList = DoubleArray(data[0].size)

                    for (index in latitudeList.indices) {
                        latitudeList[index] = (index.toDouble() * latitudeStep) + startLatitude
                    }

                    for (index in longitudeList.indices) {
                        longitudeList[index] = (index.toDouble() * longitudeStep) + startLongitude
                    }

                    //check for exact hit
                    val latitudeIndex = exactIndex(latitude, latitudeList)
                    val longitudeIndex = exactIndex(longitude, longitudeList)

                    // When only one axis hits a grid line, the two points on that line that
                    // bracket the other coordinate are compared and the smaller value is used.
                    val value = if (latitudeIndex != -1 && longitudeIndex != -1) {
                        data[latitudeIndex][longitudeIndex]
                    } else if (latitudeIndex != -1) {
                        //get closest longitude
                        val closest = closestIndex(longitude, longitudeList)

                        // closestIndex returns 0 only when the first point is already past the
                        // coordinate, so there is no lower neighbour and that point is used alone.
                        if (closest > 0) {
                            Math.min(data[latitudeIndex][closest - 1], data[latitudeIndex][closest])
                        } else {
                            data[latitudeIndex][closest]
                        }
                    } else if (longitudeIndex != -1) {
                        //get closest latitude
                        val closest = closestIndex(latitude, latitudeList)

                        if (closest > 0) {
                            Math.min(data[closest - 1][longitudeIndex], data[closest][longitudeIndex])
                        } else {
                            data[closest][longitudeIndex]
                        }
                    } else {
                        //we don't have exact values, interpolate
                        try {
                            val closestLatitude = closestIndex(latitude, latitudeList)
                            // Clamped to 1 because closestIndex returns 0 before the first point,
                            // and index - 1 must stay valid.
                            val closestLatitudeUp = if (closestLatitude > 0) closestLatitude else 1
                            val closestLongitude = closestIndex(longitude, longitudeList)
                            val closestLongitudeUp = if (closestLongitude > 0) closestLongitude else 1

                            // Passes the cell's corner coordinates and four values with latitude
                            // as x and longitude as y; e.g. q21 is the value at the later latitude
                            // and the earlier longitude.
                            bilinearInterpolation(latitudeList[closestLatitudeUp - 1], longitudeList[closestLongitudeUp - 1],
                                    latitudeList[closestLatitudeUp], longitudeList[closestLongitudeUp],
                                    data[closestLatitudeUp - 1][closestLongitudeUp - 1], data[closestLatitudeUp][closestLongitudeUp - 1],
                                    data[closestLatitudeUp - 1][closestLongitudeUp], data[closestLatitudeUp][closestLongitudeUp],
                                    latitude, longitude
                            )
                        } catch (e: Exception) {
                            // Any interpolation failure yields -1.0, which the check below turns
                            // into a null result.
                            L.expected(e)
                            -1.0
                        }
                    }

                    //values of zero or below mean no coverage
                    return if (value <= 0.0) null else value

                } else {
                    return null
                }
            } finally {

                // The stream and the reader are closed in separate tries, so a failure closing one
                // neither skips the other nor escapes the method.
                try {
                    inFile.close()
                } catch (e: IOException) {
                    L.expected(e)
                }

                try {
                    reader.close()
                } catch (e: IOException) {
                    L.expected(e)
                }

            }

        } else {
            return null
        }
    }

    /**
     * Builds a name such as "h2_beam3_75cm_25w_newtec_availability", with "_512kbits" before the
     * type on the retry, or "h2_beam3_75cm_newtec_esno", and resolves it to a raw resource id.
     */
    private fun getGridResourceId(satelliteIdentifier: String, beamNr: Int, dishSize: Int, bucWatt: Double?, vendor: Vendor, returnLimit: Int?): Int {
        val satellite = satellitePrefix(satelliteIdentifier)
        val beam = beamNr
        val size = dishSize

        val type = if (bucWatt != null) "availability" else "esno"
        var vendor = vendor.identifier.lowercase(Locale.ROOT)
        // This vendor identifier is folded into the shorter one, so both vendors read the same
        // grid files.
        if ("newtec_dialog" == vendor) {
            vendor = "newtec"
        }

        // Uses the limit in thousands, e.g. 512000 gives "_512kbits"; integer division drops any
        // remainder.
        val kbits = if (returnLimit != null) "_" + (returnLimit / 1000) + "kbits" else ""

        val watt = if (bucWatt != null) "_" + bucFormat.format(bucWatt).replace(".", "") + "w" else ""

        resourceFile = "${satellite}_beam${beam}_${size}cm$watt${"_"}${vendor}$kbits${"_"}$type"

        return AmaApplication.instance.resources.getIdentifier(resourceFile, "raw", AmaApplication.instance.packageName)
    }

    /**
     * Concatenates the lines up to the first "++++" without separators; getGridValue calls this to
     * move the reader past the title.
     */
    private fun readTitle(buffered: BufferedReader): String {
        // read until a single `++++` is reached
        var line: String?
        var name = ""
        line = buffered.readLine()
        while (line != null && line != SPLITTER) {

            name += line
            line = buffered.readLine()
        }

        return name
    }

    /**
     * Fills rows of numberOfLongitudePoints values in file order, one value per line, and returns
     * after the last cell. Blank and NaN lines become -1.0, and any other non-numeric line throws
     * NumberFormatException out of getGridValue. If the file ends early, the remaining cells keep
     * 0.0.
     */
    private fun readGridResults(buffered: BufferedReader, numberOfLatitudePoints: Int, numberOfLongitudePoints: Int): Array<DoubleArray> {
        val result = Array(numberOfLatitudePoints) { DoubleArray(numberOfLongitudePoints) }

        var latitudeBox = 0
        var longitudeBox = 0

        var line: String? = buffered.readLine()

        while (line != null) {
            var data = if (line.isBlank() || line.contains("NaN")) -1.0 else line.toDouble()

            //make sure Double 0 gets fixed as -1.0 -> no coverage
            if (data == 0.0) {
                data = -1.0
            }

            result[latitudeBox][longitudeBox] = data

            longitudeBox++

            if (longitudeBox >= numberOfLongitudePoints) {
                // After the last column the index wraps to the next row; e.g. with 3 columns the
                // fourth value lands in [1][0].
                longitudeBox = 0
                latitudeBox++

                if (latitudeBox >= numberOfLatitudePoints) {
                    return result
                }
            }

            line = buffered.readLine()
        }

        return result
    }

    private fun readProperties(buffered: BufferedReader): Map<String, String> {

        val properties = HashMap<String, String>()
        var line = buffered.readLine()

        while (line != null && line != SPLITTER) {
            translatePropertyString(properties, line)

            line = buffered.readLine()
        }

        return properties
    }

    private fun translatePropertyString(propertyMap: MutableMap<String, String>, propertyLine: String) {
        // Keeps the text between the first and second colon, e.g. "No X:120" maps "No X" to "120".
        // Lines without a value after a colon are ignored, and a repeated key keeps its last
        // value.
        val splitted = propertyLine.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (splitted.size > 1) {
            propertyMap[splitted[0]] = splitted[1]
        }
    }

    /**
     * Uses exact floating-point equality, so a coordinate hits a grid line only when it equals the
     * computed axis value, e.g. 10.0 but not 10.0000001.
     */
    private fun exactIndex(v: Double, arr: DoubleArray): Int {
        for (i in arr.indices) {
            if (arr[i] == v) {
                return i
            }
        }
        return -1
    }

    /**
     * Index of the first value past v in the axis' direction (ascending or descending), or the
     * last index when none is past it.
     */
    private fun closestIndex(v: Double, arr: DoubleArray): Int {
        // The direction comes from the end points; e.g. for the axis [10, 9, 8] and v 8.5 the
        // result is 2, the first value below 8.5.
        val descending = arr.size > 1 && arr[0] > arr[arr.size - 1]
        for (i in arr.indices) {
            if (if (descending) arr[i] < v else arr[i] > v) {
                return i
            }
        }
        // Past the end the last index is returned, so interpolation uses the last cell and
        // extrapolates beyond it.
        return arr.size - 1
    }

    /**
     * Applies the bilinear formula over the cell x1..x2, y1..y2, rounding to two decimals after
     * the first x-blend, the second x-blend and the final sum. For example, x halfway between
     * values 1 and 3 with y at y1 gives 2.0.
     */
    private fun bilinearInterpolation(x1: Double, y1: Double, x2: Double, y2: Double, q11: Double,
                                      q21: Double, q12: Double, q22: Double, x: Double, y: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.UK))
        val width = x2 - x1
        val x2x1 = (x2 - x) / width
        val x1x = (x - x1) / width
        val height = y2 - y1
        val y2y1 = (y2 - y) / height
        val y1y = (y - y1) / height

        var r: Double = df.format(x2x1 * q11 + x1x * q21).toDouble()
        r *= y2y1

        return df.format(r + y1y * df.format(x2x1 * q12 + x1x * q22).toDouble()).toDouble()
    }
}
