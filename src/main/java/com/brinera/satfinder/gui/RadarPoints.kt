package com.brinera.satfinder.gui

import android.graphics.Color
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.satfinder.DataView

/**
 * The radar: a disc of RADIUS pixels with north up, and a dot for each active marker at its
 * distance, to the scale of the view's radius (km).
 */
class RadarPoints : ScreenObj {
    private lateinit var view: DataView

    override val width = RADIUS * 2
    override val height = RADIUS * 2

    fun setView(view: DataView) {
        this.view = view
    }

    override fun paint(dw: PaintScreen) {
        dw.setFill(true)
        dw.setColor(Color.argb(100, 0, 0, 200))
        dw.paintCircle(RADIUS, RADIUS, RADIUS, false, "")

        // Marker vectors are (east, up, south) in metres.
        val scale = RADIUS / (view.radius * 1000f)
        dw.setColor(Color.WHITE)
        for (i in 0 until view.dataHandler.markerCount) {
            val marker = view.dataHandler.getMarker(i)
            if (marker.isActive) {
                val x = marker.locationVector.x * scale
                val y = marker.locationVector.z * scale
                if (x * x + y * y < RADIUS * RADIUS) {
                    dw.paintCircle(x + RADIUS, y + RADIUS, RADIUS / 15f, false, "")
                }
            }
        }
    }

    companion object {
        /**
         * Scaled like the radar's offset in DataView.
         */
        val RADIUS = AmaApplication.instance.resources.displayMetrics.scaledDensity * 40f
    }
}
