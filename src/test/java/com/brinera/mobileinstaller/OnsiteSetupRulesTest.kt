package com.brinera.mobileinstaller

import android.graphics.drawable.ColorDrawable
import com.brinera.grid.GridFileReader
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.location.Longitude
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Beam
import com.brinera.mobileinstaller.model.GilatCarrier
import com.brinera.mobileinstaller.model.GroundStation
import com.brinera.mobileinstaller.model.Hub
import com.brinera.mobileinstaller.model.HughesCarrier
import com.brinera.mobileinstaller.model.Satellite
import com.brinera.mobileinstaller.widget.DegreeValueField
import com.brinera.mobileinstaller.widget.LatitudeField
import com.brinera.mobileinstaller.widget.LongitudeField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The rules the on-site setup rests on: the grid look-up, the coordinate fields, the compass's rating. */
@RunWith(RobolectricTestRunner::class)
class OnsiteSetupRulesTest {
    private val hylas4 = Satellite("HYLAS_4", "Hylas 4", Longitude.ofDecimal(-1.0), 35786000.0)
    private val carrier = HughesCarrier(20, "H4-B3-HU", Hub(2, "Hub", true, Vendor.HUGHES, GroundStation("GS", emptyList())),
        Beam(3, "Beam 3", 3, hylas4), 25.0, 19850.0, "RHCP", "LHCP", true)

    private fun esNo(latitude: Double, longitude: Double) =
        GridFileReader.getExpectedEsNo(carrier, 75, Coordinates.ofDecimal(latitude, longitude, 0, 0))?.expectedEsNo

    @Test
    fun gridLookUpAndInterpolation() {
        // h4_beam3_75cm_hughes_esno: 10° steps from 0° N, 20° W.
        assertEquals(12.2, esNo(40.0, 10.0)!!, 0.0) // a grid point
        assertEquals(11.7, esNo(40.0, 15.0)!!, 0.0) // on a row: the lower neighbour
        assertEquals(11.4, esNo(35.0, 10.0)!!, 0.0) // on a column: the lower neighbour
        assertEquals(11.71, esNo(35.0, 12.5)!!, 0.0) // bilinear, to two decimals
        assertNull(esNo(70.0, 10.0)) // outside the grid
        assertNull(GridFileReader.getExpectedEsNo(carrier, 120, Coordinates.ofDecimal(40.0, 10.0, 0, 0))) // no grid for the dish

        // A Turkish phone still finds the Gilat grid (no dotless i), and interpolating leaves its locale as it was.
        val gilat = GilatCarrier(21, "H4-B3-GI", Hub(4, "Hub", true, Vendor.GILAT, GroundStation("GS", emptyList())),
            Beam(3, "Beam 3", 3, hylas4), 25.0, 19850.0, "RHCP", "LHCP", true, "C1")
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale("tr", "TR"))
            assertNotNull(GridFileReader.getExpectedEsNo(gilat, 75, Coordinates.ofDecimal(35.0, 12.5, 0, 0)))
            assertEquals(Locale("tr", "TR"), Locale.getDefault())
        } finally {
            Locale.setDefault(locale)
        }

        // The cell for a point lies the same way on a descending axis, and at the far end.
        val closestIndex = GridFileReader::class.java.getDeclaredMethod("closestIndex", Double::class.java, DoubleArray::class.java)
            .apply { isAccessible = true }
        val ascending = doubleArrayOf(0.0, 10.0, 20.0, 30.0)
        assertEquals(2, closestIndex.invoke(GridFileReader, 15.0, ascending))
        assertEquals(2, closestIndex.invoke(GridFileReader, 15.0, ascending.reversedArray()))
        assertEquals(3, closestIndex.invoke(GridFileReader, 30.0, ascending))
    }

    @Test
    fun coordinateFieldsParseOrRefuse() {
        val context = AmaApplication.instance
        val latitude = LatitudeField(context)
        val longitude = LongitudeField(context)
        assertNull(latitude.parseValue(" "))
        assertEquals(-33.9, latitude.parseValue("-33.9")!!.asDecimal(), 0.0)
        assertEquals(180.0, longitude.parseValue("180")!!.asDecimal(), 0.0)
        for ((field, text, message) in listOf(Triple(latitude, "12,5", R.string.latitude_span),
                Triple(longitude, "-180.1", R.string.longitude_span))) {
            val refused = runCatching { field.parseValue(text) }.exceptionOrNull()
            assertEquals(text, context.getString(message), (refused as IllegalArgumentException).message)
        }
    }

    @Test
    fun compassIsRatedTheShortWayRound() {
        // The compass reading is rated against the target the short way round.
        val azimuth = DegreeValueField(AmaApplication.instance).apply { threshold1 = 1.0 }
        fun colourFor(heading: Double) = azimuth.apply { updateTextForValue(heading) }.background.let { (it as ColorDrawable).color }
        assertEquals(azimuth.context.getColor(R.color.green), colourFor(359.0))
        assertEquals(azimuth.context.getColor(R.color.red), colourFor(13.0))
    }
}
