/*
 * Extends the base marker with the satellite's elevation and azimuth and redraws two layers each
 * frame. When the marker is visible, it draws a circle at its projected screen point. It then
 * always draws a translucent info panel in the bottom-right corner of the data view. The panel
 * compares the device's current heading and pitch, read from `dataView.state`, with the stored
 * azimuth and elevation, and colours the current readings by how close they are. The title label
 * is drawn below the projected sign point and turned to follow the screen angle.
 */
package com.brinera.satfinder

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.satfinder.gui.PaintScreen
import com.brinera.satfinder.gui.TextObj
import com.google.android.gms.maps.model.LatLng
import java.text.DecimalFormat

/**
 * A simple POI location encapsulated in a class
 */
class POIMarker(title: String, latitude: Double, longitude: Double, altitude: Double, var elevation: Double, var azimuth: Double, link: String?) : Marker(title, latitude, longitude, altitude, link) {
    /**
     * Every instance reports the companion constant of 20.
     */
    override val maxObjects: Int
        get() = MAX_OBJECTS

    var lineToSatellite: List<LatLng>? = null

    override fun drawCircle(dw: PaintScreen, dataView: DataView) {

        // Every panel size below is a unit count multiplied by this scaled density to get pixels.
        val density = AmaApplication.getInstance().resources.displayMetrics.scaledDensity

        // Only the circle depends on visibility; the panel further down is drawn even when the
        // marker is off screen.
        if (isVisible) {
            val maxHeight = dw.height.toFloat()

            dw.setStrokeWidth(maxHeight / 100f)
            dw.setFill(false)
            dw.setColor(Color.WHITE)

            // `r` grows as `distance` shrinks and is then divided by 0.44. Example: at distance
            // 1000 on a 1000 px screen, r ≈ 0.02, so the size is about 45 px.
            val r = java.lang.Math.atan2(10.0, distance) * 2.0
            val ang = 0.44

            var maxsize = (r / ang * maxHeight.toDouble()).toFloat()
            // Clamps the radius between a 25th of the screen height and the full height, so at
            // distance 1000 on a 1000 px screen the 45 px value stays above the 40 px floor.
            maxsize = java.lang.Math.max(Math.min(maxsize, maxHeight), maxHeight / 25f)

            dw.paintCircle(cMarker.x, cMarker.y, maxsize, true, title)
        }

        // The panel is positioned from the data view's size, not from the paint screen's size.
        val rectHeight = dataView.height.toFloat()
        val rectWidth = dataView.width.toFloat()

        val paint = Paint()
        // An alpha of 160 out of 255 keeps the camera image partly visible behind the panel.
        paint.color = Color.argb(160, 78, 130, 202)
        paint.style = Paint.Style.FILL

        val paintBrush = Paint()
        paintBrush.style = Paint.Style.FILL
        paintBrush.color = Color.WHITE
        paintBrush.textSize = density * 18

        // These are unscaled units. The panel is `size` wide and `top + 80` = 140 tall, so at
        // density 2 it measures 520 by 280 px.
        val size = 260
        val r = 10
        val top = 60
        val margin = 15
        val gap = 20

        // The panel's left edge is the view width minus `size` and its top is the view height
        // minus 140 units; both its bottom and right edges touch the view's corner.
        dw.canvas.drawRoundRect(
                RectF(
                        rectWidth - (size * density).toFloat(), rectHeight - ((top + 80) * density).toFloat(),
                        rectWidth, rectHeight
                ), (r * density).toFloat(), (r * density).toFloat(), paint)

        // Satellite values show up to two decimals, current readings are rounded to whole degrees,
        // and coordinates show up to three decimals.
        val decimalFormat = DecimalFormat("#.##")
        val decimalFormatInt = DecimalFormat("#")
        val decimalFormatLocation = DecimalFormat("#.###")

        val location = dataView.state.location
        // This is half the panel width less one margin, so at density 2 it is 260 − 30 = 230 px.
        // Headings are offset by it, and the right column starts at this value plus the gap.
        val width2 = size * density / 2 - margin * density

        val currentHeading = dataView.state.curBearing.toDouble()
        val currentElevation = dataView.state.curPitch

        var value = Paint()
        value.color = Color.WHITE
        value.textSize = density * 18
        // Heading is judged against azimuth with an 80 degree threshold, and pitch against
        // elevation with a tighter 40 degree one.
        value.color = colorFromCloseness(currentHeading, azimuth, 80.0)
        var valueAlt = Paint()
        valueAlt.color = Color.WHITE
        valueAlt.textSize = density * 18
        valueAlt.color = colorFromCloseness(currentElevation.toDouble(), elevation, 40.0)
        // Anti-aliasing is turned on only for the label brush, not for the two coloured value
        // paints.
        paintBrush.isAntiAlias = true
        paintBrush.isSubpixelText = true


        //Draw GPS fix
        dw.canvas.drawText("GPS Fix", rectWidth - (size * density).toFloat() + width2, rectHeight - ((top + 80) * density).toFloat() + (gap * density).toFloat(), paintBrush)
        // Lines sit at 20, 40, up to 120 units below the panel top. The `!!` throws if the state
        // has no location yet, so the panel needs a location fix before it can draw.
        dw.canvas.drawText("Lat: " + decimalFormatLocation.format(location!!.latitude), rectWidth - (size * density).toFloat() + (margin * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (40 * density).toFloat(), paintBrush)
        dw.canvas.drawText("Lng: " + decimalFormatLocation.format(location.longitude), rectWidth - (size * density).toFloat() + (margin * density).toFloat() + width2 + (gap * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (40 * density).toFloat(), paintBrush)


        //Draw azimuth
        dw.canvas.drawText(dataView.context.resources.getString(R.string.azimuth), rectWidth - (size * density).toFloat() + width2, rectHeight - ((top + 80) * density).toFloat() + (60 * density).toFloat(), paintBrush)
        dw.canvas.drawText("Cur: ", rectWidth - (size * density).toFloat() + (margin * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (80 * density).toFloat(), paintBrush)
        // The current heading is drawn 40 units right of its "Cur: " label, in the closeness
        // colour.
        dw.canvas.drawText(decimalFormatInt.format(currentHeading) + "°", rectWidth - (size * density).toFloat() + (margin * density).toFloat() + (40 * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (80 * density).toFloat(), value)
        dw.canvas.drawText("Sat: " + decimalFormat.format(azimuth) + "°", rectWidth - (size * density).toFloat() + (margin * density).toFloat() + width2 + (gap * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (80 * density).toFloat(), paintBrush)

        //Draw elevation
        dw.canvas.drawText(dataView.context.resources.getString(R.string.elevation), rectWidth - (size * density).toFloat() + width2, rectHeight - ((top + 80) * density).toFloat() + (100 * density).toFloat(), paintBrush)
        dw.canvas.drawText("Cur: ", rectWidth - (size * density).toFloat() + (margin * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (120 * density).toFloat(), paintBrush)
        dw.canvas.drawText(decimalFormatInt.format(currentElevation.toDouble()) + "°", rectWidth - (size * density).toFloat() + (margin * density).toFloat() + (40 * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (120 * density).toFloat(), valueAlt)
        dw.canvas.drawText("Sat: " + decimalFormat.format(elevation) + "°", rectWidth - (size * density).toFloat() + (margin * density).toFloat() + width2 + (gap * density).toFloat(), rectHeight - ((top + 80) * density).toFloat() + (120 * density).toFloat(), paintBrush)



    }

    private fun colorFromCloseness(ref: Double, goal: Double, threshold: Double): Int {
        // Hue runs from 87 at no difference down to 0 at the threshold. Example: a 20 degree
        // difference with threshold 80 gives hue 65.25.
        // The difference is taken the short way round, so 359 against 1 differs by 2.
        val diff = Math.abs(ref - goal).let { Math.min(it, 360.0 - it) }
        return if (diff < threshold) {
            // Hue goes from green towards red as the difference grows
            Color.HSVToColor(255, floatArrayOf(87f - (diff / threshold).toFloat() * 87f, 225f, 175f))
        } else {
            // At or beyond the threshold the colour is fixed at hue 0 with alpha 200, so it is
            // more transparent than the in-range colours.
            Color.HSVToColor(200, floatArrayOf(0f, 225f, 135f))
        }
    }

    override fun drawTextBlock(dw: PaintScreen) {

        // Based on scaling
        val iconSize = (Math.round(dw.height / 10f).toFloat()) + 1f
        val arrowSize = iconSize / 2f

        val shadowDisplacement = 1.0f
        val maxWidth = 250f


        // The text block is rebuilt on every call, even when the marker is not visible. Example:
        // on a 1000 px screen, iconSize is 101 and `round(50.5) + 1` = 52 is passed.
        textBlock = TextObj(title, Math.round(arrowSize) + 1,
                maxWidth, dw, underline)

        if (isVisible) {
            dw.setColor(Color.WHITE)

            // This is the direction in degrees from the projected marker point to the projected up
            // point. The label is turned 90 degrees from it and centred horizontally on the up
            // point.
            val screenAngle = SatFinderState.getAngle(cMarker.x, cMarker.y, signMarker.x, signMarker.y)
            txtLab.prepare(textBlock)
            dw.setStrokeWidth(1f)
            dw.setFill(true)
            dw.paintObj(txtLab, signMarker.x - txtLab.width / 2,
                    signMarker.y + iconSize, screenAngle + 90, shadowDisplacement)
        }
    }

    companion object {

        private const val MAX_OBJECTS = 20
    }
}
