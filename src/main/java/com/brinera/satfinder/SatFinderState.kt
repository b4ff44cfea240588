/*
 * Holds the device location and the chosen satellite, and raises `recalculate` whenever either one
 * is set. From a rotation matrix it derives the compass bearing and the pitch in degrees, using
 * the shared `getAngle` helper, which also serves markers for on-screen label angles.
 */
package com.brinera.satfinder

import android.location.Location
import com.brinera.mobileinstaller.model.Satellite
import com.brinera.satfinder.render.Matrix
import com.brinera.satfinder.render.MixVector

/**
 * Data structure holds the application state and calculates additional values
 */
class SatFinderState {
    var curBearing: Float = 0f
        private set
    var curPitch: Float = 0f
        private set
    var location: Location? = null
        set(value) {
            field = value
            recalculate = true
        }
    var satellite: Satellite? = null
        set(value) {
            field = value
            recalculate = true
        }
    var recalculate = true


    fun calcPitchBearing(rotationM: Matrix) {
        val tempVec = MixVector()

        // Transposing changes the caller's matrix in place. The second transpose puts it back, so
        // the pitch step works on the original matrix.
        rotationM.transpose()

        tempVec.set(1f, 0f, 0f)
        tempVec.prod(rotationM)

        // Adding 360 and then taking the truncated value mod 360 maps angles into 0–359, so for
        // example −90.7 becomes 269.
        this.curBearing = ((getAngle(0f, 0f, tempVec.x, tempVec.z) + 360)
                .toInt() % 360).toFloat()


        rotationM.transpose()

        tempVec.set(0f, 1f, 0f)
        tempVec.prod(rotationM)
        this.curPitch = -1 * getAngle(0f, 0f, tempVec.y, tempVec.z)

    }

    companion object {
        /**
         * Angle in degrees of the vector from center to post, negative when it points below the x axis
         */
        fun getAngle(center_x: Float, center_y: Float,
                     post_x: Float, post_y: Float): Float {
            val tmpv_x = post_x - center_x
            val tmpv_y = post_y - center_y
            val d = Math.sqrt(
                    (tmpv_x * tmpv_x + tmpv_y * tmpv_y).toDouble())
                .toFloat()
            // `d` is zero when both points match, which makes `cos` NaN. Otherwise acos gives
            // 0–180, and the sign step extends the result to −180–180.
            val cos = tmpv_x / d
            val angle = Math.toDegrees(Math.acos(cos.toDouble())).toFloat()

            return if (tmpv_y < 0) {
                angle * -1
            } else angle
        }
    }
}
