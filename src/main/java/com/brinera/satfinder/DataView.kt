/*
 * Keeps the orientation matrix, the finder state and the satellite markers, and paints them each
 * frame as markers, off-screen arrows and a compass radar. init must run with the canvas size
 * before the first draw, because it creates the camera matrix and places the radar's two
 * field-of-view lines. Each draw copies rotationM into the camera transform and lets the state
 * derive pitch and bearing from it. It rebuilds the single satellite marker only when
 * state.recalculate is set. Active markers are then projected and painted from last to first,
 * followed by the radar, its view lines and a bearing label.
 */
package com.brinera.satfinder

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.drawable.BitmapDrawable
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.satbis.SatLocatorAndroid
import com.brinera.satfinder.data.DataHandler
import com.brinera.satfinder.gui.PaintScreen
import com.brinera.satfinder.gui.RadarPoints
import com.brinera.satfinder.gui.ScreenLine
import com.brinera.satfinder.render.CameraMatrix
import com.brinera.satfinder.render.Matrix

/**
 * The DataView class is a container for most of the AR application. It draws the markers, direction
 * arrows and the radar onto a PaintScreen.
 */
class DataView(val context: Context) {

    /**
     * Width and height change only through init, which receives the laid-out view size.
     */
    var height = 0
        private set
    var width = 0
        private set

    val rotationM = Matrix()
    var state = SatFinderState()
    val dataHandler = DataHandler()
    /**
     * Compared with marker.distance divided by 1000. For example, a distance of 1500000 gives
     * 1500, which is under 2000, so that marker is drawn.
     */
    val radius = 2000f

    private val radarPoints = RadarPoints()

    // Left rotation line
    private val lrl = ScreenLine()

    // Right rotation line
    private val rrl = ScreenLine()
    /**
     * Created in init; calling draw before init throws because this is still unset.
     */
    private lateinit var cameraMatrix: CameraMatrix
    /**
     * The radar's top-left offset is 10 by 20 scaled pixels; at a density of 2 that is 20 by 40.
     */
    private val rx = AmaApplication.instance.resources.displayMetrics.scaledDensity * 10f
    private val ry = AmaApplication.instance.resources.displayMetrics.scaledDensity * 20f
    private var addX = 0F
    private var addY = 0F

    /**
     * Constructor for DataView class.
     * Resets the rotation matrix to identity.
     * @param context Current application context
     */
    init {
        rotationM.toIdentity()
    }

    /**
     * Initialize the DataView with values that should only need to be computed once.
     *
     * @param w Width of the canvas
     * @param h Height of the canvas
     */
    fun init(w: Int, h: Int) {
        println("DataView init w" + w + " h" + h)
        width = w
        height = h
        // A new camera matrix is built on every layout, so it always matches the current view
        // size.
        cameraMatrix = CameraMatrix(width, height)
        cameraMatrix.setViewAngle(CameraMatrix.DEFAULT_VIEW_ANGLE)
        // Each line starts as a vector of radar length pointing up. It is turned half the view
        // angle to one side, then moved to the radar centre (rx + RADIUS, ry + RADIUS). This gives
        // the outer end of a line that draw joins back to that centre.
        lrl.set(0.0f, -RadarPoints.RADIUS)
        lrl.rotate(CameraMatrix.DEFAULT_VIEW_ANGLE / 2f)
        lrl.add(rx + RadarPoints.RADIUS, ry + RadarPoints.RADIUS)
        rrl.set(0.0f, -RadarPoints.RADIUS)
        rrl.rotate(-CameraMatrix.DEFAULT_VIEW_ANGLE / 2f)
        rrl.add(rx + RadarPoints.RADIUS, ry + RadarPoints.RADIUS)
    }

    /**
     * The draw method draws the actual Canvas object with the information gathered above. It draws
     * the markers, the direction arrows and the radar with the current bearing.
     */
    fun draw(dw: PaintScreen) {
        cameraMatrix.transform.set(rotationM)
        state.calcPitchBearing(cameraMatrix.transform)
        // The flag is cleared before rebuilding. The marker list is emptied even when the
        // satellite or location is null, and in that case the radar shows nothing.
        if (state.recalculate) {
            state.recalculate = false
            val loc = state.location
            val sat = state.satellite
            dataHandler.clearMarkers()
            if (null != sat && null != loc) {
                dataHandler.addMarker(
                    SatLocatorAndroid.calculateSatLocation(
                        loc.latitude,
                        loc.longitude,
                        loc.altitude,
                        sat
                    )
                )
                dataHandler.onLocationChanged(loc)
            }
        }
        dataHandler.updateActivationStatus()
        var marker: Marker

        // Iterating from the last index down means earlier markers are painted over later ones.
        for (i in dataHandler.markerCount - 1 downTo 0) {
            marker = dataHandler.getMarker(i)
            if (marker.isActive && marker.distance / 1000f < radius) {
                marker.calcPaint(cameraMatrix, addX, addY)
                drawDirectionArrows(cameraMatrix, dw, marker)
                marker.draw(dw, this)
            }
        }

        // dw.paint ends up as this new Paint object, so the RIGHT alignment set after the
        // assignment still applies to it.
        dw.paint.isSubpixelText = true
        dw.paint.isAntiAlias = true
        var paint = Paint()
        paint.color = Color.WHITE
        paint.textSize = 24f
        paint.textAlign = Align.CENTER
        paint.isSubpixelText = true
        paint.isAntiAlias = true
        dw.paint = paint
        paint.textAlign = Align.RIGHT
        val bearing = state.curBearing.toInt()
        val direction: String

        // Each 22.5-degree sector is mapped to a label, two sectors per label. A bearing of 100
        // gives sector 4, which is "E"; 350 gives 15, which is "N". A bearing of 360 or more, or
        // of -22.5 or less, gives an empty label.
        direction = when ((state.curBearing / 22.5f).toInt()) {
            0, 15 -> "N"
            1, 2 -> "NE"
            3, 4 -> "E"
            5, 6 -> "SE"
            7, 8 -> "S"
            9, 10 -> "SW"
            11, 12 -> "W"
            13, 14 -> "NW"
            else -> ""
        }

        val scale = AmaApplication.instance.resources.displayMetrics.scaledDensity
        radarPoints.setView(this)
        // Turning the radar by minus the bearing keeps its points fixed to compass directions as
        // the device turns.
        dw.paintObj(radarPoints, rx, ry, -state.curBearing, 1f)
        dw.setFill(false)
        dw.setColor(Color.rgb(255, 255, 255))
        dw.paint.textAlign = Align.LEFT
        dw.paintLine(lrl.x, lrl.y, rx + RadarPoints.RADIUS, ry + RadarPoints.RADIUS)
        dw.paintLine(rrl.x, rrl.y, rx + RadarPoints.RADIUS, ry + RadarPoints.RADIUS)
        dw.setColor(Color.rgb(255, 255, 255))
        dw.setFontSize(12f * scale)
        radarText(
            dw,
            "",
            rx + RadarPoints.RADIUS,
            ry + RadarPoints.RADIUS * 2 - 10f * scale,
            false
        )
        // The box is centred horizontally on the radar and drawn just above it, for example "100°
        // E".
        radarText(
            dw,
            bearing.toString() + "\u00B0 " + direction,
            rx + RadarPoints.RADIUS,
            ry - 5f * scale,
            true
        )
    }

    companion object {
        const val BUTTON_WIDTH = 150
        const val BUTTON_HEIGHT = 80
    }

    /**
     * This method is responsible for drawing the arrows that direct the user to the marker in
     * situations where it is off screen, or a turnaround sign when it is behind the user.
     */
    private fun drawDirectionArrows(viewCam: CameraMatrix, dw: PaintScreen, ma: Marker) {
        // Arrows appear only when z is below -1; any other z shows the turnaround sign instead.
        // Arrows are placed relative to the screen centre, shifted down by ry, using the bitmap
        // height as both sizes. With a width of 1080 and a bitmap height of 64, the left arrow's x
        // is 540 - 32 - 64 = 444.
        if (ma.cMarker.z < -1) {
            if (ma.cMarker.x < 0) {
                val d = dw.resources.getDrawable(R.drawable.left)
                val left = (d as BitmapDrawable).bitmap
                val w = left.height
                dw.canvas.drawBitmap(
                    left,
                    (viewCam.width / 2 - w / 2 - w).toFloat(),
                    (viewCam.height / 2 - w / 2 + ry).toFloat(),
                    dw.paint
                )
            } else if (ma.cMarker.x > viewCam.width) {
                val d = dw.resources.getDrawable(R.drawable.right)
                val right = (d as BitmapDrawable).bitmap
                val w = right.height
                dw.canvas.drawBitmap(
                    right,
                    (viewCam.width / 2 - w / 2 + w).toFloat(),
                    (viewCam.height / 2 - w / 2 + ry).toFloat(),
                    dw.paint
                )
            }
            if (ma.cMarker.y < 0) {
                val d = dw.resources.getDrawable(R.drawable.up)
                val up = (d as BitmapDrawable).bitmap
                val w = up.height
                dw.canvas.drawBitmap(
                    up,
                    (viewCam.width / 2 - w / 2).toFloat(),
                    (viewCam.height / 2 - w / 2 - w + ry).toFloat(),
                    dw.paint
                )
            } else if (ma.cMarker.y > viewCam.height) {
                val d = dw.resources.getDrawable(R.drawable.down)
                val bmDown = (d as BitmapDrawable).bitmap
                val w = bmDown.height
                dw.canvas.drawBitmap(
                    bmDown,
                    (viewCam.width / 2 - w / 2).toFloat(),
                    (viewCam.height / 2 - w / 2).toFloat() + w + ry,
                    dw.paint
                )
            }
        } else {
            val d = dw.resources.getDrawable(R.drawable.turnaround)
            val turnaround = (d as BitmapDrawable).bitmap
            val w = turnaround.height
            dw.canvas.drawBitmap(
                turnaround,
                (viewCam.width / 2 - w / 2).toFloat(),
                (viewCam.height / 2 - w / 2).toFloat(),
                dw.paint
            )
        }
    }

    /**
     * The box is the text width plus 4 pixels on each side, and the text height plus 2 pixels
     * above and below, centred on (x, y). When bg is set, it is filled black and then outlined in
     * white. The text starts 4 pixels inside the box's left edge, with its baseline one ascent
     * below the top padding.
     */
    private fun radarText(dw: PaintScreen, txt: String, x: Float, y: Float, bg: Boolean) {
        val bw = dw.getTextWidth(txt) + 4f * 2f
        val bh = dw.textAsc + dw.textDesc + 2f * 2f

        if (bg) {
            dw.setColor(Color.rgb(0, 0, 0))
            dw.setFill(true)
            dw.paintRect(x - bw / 2, y - bh / 2, bw, bh)

            dw.setColor(Color.rgb(255, 255, 255))
            dw.setFill(false)
            dw.paintRect(x - bw / 2, y - bh / 2, bw, bh)
        }

        dw.paintText(x + 4f - bw / 2, y + 2f + dw.textAsc - bh / 2, txt, false)
    }


}
