package com.brinera.satfinder

import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import com.brinera.mobileinstaller.R
import com.brinera.satfinder.gui.PaintScreen
import com.brinera.satfinder.gui.TextObj
import com.brinera.satfinder.render.CameraMatrix
import com.brinera.satfinder.render.MixVector

abstract class Marker(title: String, latitude: Double, longitude: Double, altitude: Double, link: String?) : Comparable<Marker> {

    companion object {

        /**
         * Converts a given geographic location
         * to a vector in the reference frame, with
         * the origin at the phone's location.
         *
         * @param org The latitude, longitude and altitude of the origin, the phone
         */
        fun convLocToVec(org: Location, gp: Location, v: MixVector) {
            // distanceBetween writes the distance in metres into index 0. res holds the
            // north-south leg, measured along the origin's meridian.
            val res = floatArrayOf(0f)
            Location.distanceBetween(org.latitude, org.longitude,
                    gp.latitude, org.longitude, res)
            val res2 = FloatArray(1)
            // The east-west leg is measured along the origin's latitude.
            Location.distanceBetween(org.latitude, org.longitude,
                    org.latitude, gp.longitude, res2)
            val deltaAlt = gp.altitude - org.altitude
            // A point north of the origin becomes negative z, so the result is (east, up, -north).
            if (org.latitude < gp.latitude) {
                res[0] = -1f * res[0]
            }
            if (org.longitude > gp.longitude) {
                res2[0] = -1f * res2[0]
            }
            // Example: a target 100 m north, 50 m east and 10 m higher gives (50, 10, -100).
            v.set(res2[0], deltaAlt.toFloat(), res[0])
        }

        /**
         * Based on satellite names this method returns the proper icon
         * @param satelliteName. Satellite name for determining proper drawable
         */
        fun getIconFromSatellite(satelliteName: String): Int {
            // The name is matched ignoring case, and every other name gets the generic icon.
            return if (satelliteName.equals("Hylas 1", ignoreCase = true)) {
                R.drawable.hylas1_scaled
            } else R.drawable.satellite2

        }
    }

    var distance: Double = 0.0
    protected var isVisible: Boolean = false

    protected lateinit var textBlock: TextObj
    protected var title: String
    var cMarker: MixVector = MixVector()
    protected var signMarker: MixVector = MixVector()
    var locationVector: MixVector = MixVector()
        protected set
    private val origin = MixVector(0f, 0f, 0f)
    private val upV = MixVector(0f, 1f, 0f)
    protected var txtLab: Label = Label()
    var isActive: Boolean = false
    protected var mGeoLoc: Location = Location(LocationManager.GPS_PROVIDER)
    private var ID: String? = null
    abstract val maxObjects: Int
    protected var underline: Boolean = false


    val latitude: Double
        get() = mGeoLoc.latitude

    val longitude: Double
        get() = mGeoLoc.longitude

    init {
        this.title = title
        mGeoLoc.altitude = altitude
        mGeoLoc.latitude = latitude
        mGeoLoc.longitude = longitude
        // The label is underlined only when a non-empty link is given.
        underline = link != null && link.isNotEmpty()
    }

    /**
     * Handles projecting points in the objects reference frame
     * to the camera's viewing plane.
     */
    private fun cCMarker(originalPoint: MixVector, viewCam: CameraMatrix, addX: Float, addY: Float) {
        val tempVect = MixVector(originalPoint)
        // This is a point one unit above the marker. Its projection, signMarker, gives the
        // on-screen up direction used to rotate the label.
        val tempV2 = MixVector(upV)
        //Add in the vector from the origin to the object
        //to get the vector of the object
        tempVect.add(locationVector)

        //translate from orgin to locationVector
        tempV2.add(locationVector)

        //translate to the camera location as the origin
        tempVect.sub(viewCam.lco)

        //translate to the camera location as the origin
        tempV2.sub(viewCam.lco)

        //rotate to camera view
        tempVect.prod(viewCam.transform)

        tempV2.prod(viewCam.transform)

        // Calculates the project of our 3D vector
        // to a 2D view plane. Basically the normal lense-to-retina thing.
        val tempPoint = MixVector()
        viewCam.projectPoint(tempVect, tempPoint, addX, addY)
        cMarker.set(tempPoint)

        viewCam.projectPoint(tempV2, tempPoint, addX, addY)
        signMarker.set(tempPoint)
    }

    private fun calcV() {
        isVisible = false
        // Only a projected z below -1 counts as visible, and both draw methods paint nothing
        // otherwise.
        if (cMarker.z < -1f) {
            isVisible = true
        }
    }

    /**
     * Calculates the Marker's location based on the gps location
     */
    fun update(curGPSFix: Location) {
        // if the altitude or something wasn't supplied, then just make our altitude equal the gps's
        if (mGeoLoc.altitude == 0.0) {
            // An altitude of exactly 0.0 counts as missing, so a marker given sea level also takes
            // the fix's altitude. Once replaced, it is not replaced again unless the fix altitude
            // is also 0.
            mGeoLoc.altitude = curGPSFix.altitude
        }

        // locationVector is relative to the fix passed here, so update must run on each new fix
        // before calcPaint.
        convLocToVec(curGPSFix, mGeoLoc, locationVector)


    }

    /**
     * Uses the camera matrix to calculate new paint coordinates for the marker.
     */
    fun calcPaint(viewCam: CameraMatrix, addX: Float, addY: Float) {
        // This projects the marker's own position. calcV must follow because it reads the new
        // cMarker.
        cCMarker(origin, viewCam, addX, addY)
        calcV()
    }

    fun draw(dw: PaintScreen, dataView: DataView) {
        drawCircle(dw, dataView)
        drawTextBlock(dw)
    }

    override fun compareTo(other: Marker): Int {
        // Markers sort by ascending distance, so the nearest sorts first. Different IDs at equal
        // distance compare as 0.
        return distance.compareTo(other.distance)
    }

    override fun equals(other: Any?): Boolean {
        // A marker with a null ID equals nothing, not even itself.
        if (ID == null || other == null || (other as Marker).ID == null) {
            return false
        }
        return ID == other.ID
    }

    open fun drawCircle(dw: PaintScreen, dataView: DataView) {
        if (isVisible) {
            val maxHeight = dw.height.toFloat()

            dw.setStrokeWidth(maxHeight / 100f)
            dw.setFill(false)
            dw.setColor(Color.WHITE)

            // 2 * atan2(10, distance) is the angle a 20 m span covers at this distance. Example:
            // at 1000 m with a height of 1000 px this gives 0.02 / 0.44 * 1000 ≈ 45 px.
            val r = java.lang.Math.atan2(10.0, distance) * 2.0
            val ang = 0.44

            var maxsize = (r / ang * maxHeight.toDouble()).toFloat()
            // The size is clamped between height / 25 and the full height. At distance 0 the raw
            // size is about 7 times the height.
            maxsize = java.lang.Math.max(Math.min(maxsize, maxHeight), maxHeight / 25f)

            dw.paintCircle(cMarker.x, cMarker.y, maxsize, true, title)
        }
    }

    open fun drawTextBlock(dw: PaintScreen) {

        // Based on scaling
        val iconSize = (Math.round(dw.height / 10f).toFloat()) + 1f
        val arrowSize = iconSize / 2f

        val shadowDisplacement = 1.0f
        val maxWidth = 250f


        // textBlock is rebuilt on every call, visible or not, so the lateinit field is set after
        // the first drawTextBlock.
        textBlock = TextObj(title, Math.round(arrowSize) + 1,
                maxWidth, dw, underline)

        if (isVisible) {
            dw.setColor(Color.WHITE)

            val screenAngle = SatFinderState.getAngle(cMarker.x, cMarker.y, signMarker.x, signMarker.y)
            txtLab.prepare(textBlock)
            dw.setStrokeWidth(1f)
            dw.setFill(true)
            // The label is centred on signMarker, placed iconSize below it, and turned 90 degrees
            // from the marker-to-up angle.
            dw.paintObj(txtLab, signMarker.x - txtLab.width / 2, signMarker.y + iconSize,
                    screenAngle + 90, shadowDisplacement)
        }
    }
}
