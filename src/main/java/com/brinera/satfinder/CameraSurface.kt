package com.brinera.satfinder

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.brinera.mobileinstaller.log.L

/**
 * This class provides a basic camera preview.
 */
class CameraSurface(context: Context) : SurfaceView(context) {
    private var camera: Camera? = null

    /**
     * This method will toggle whether the camera is shown in portrait or landscape mode. That is
     * the same as rotating the phone 90 degrees.
     */
    fun toggleCameraRotation(activity: SatelliteFinderActivity) {
        if (activity.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rotateToPortrait(activity)
        } else {
            rotateToLandscape(activity)
        }
    }

    /**
     * This method will set the camera to be shown in landscape mode. That is the same as rotating
     * the phone 90 degrees.
     */
    fun rotateToLandscape(activity: SatelliteFinderActivity) {
        // The preview is stopped while the display orientation changes and restarted afterwards.
        if (null != camera) camera!!.stopPreview()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Stored separately so that toggleCameraRotation can read the current mode back.
        activity.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (camera != null) {
            val cameraId = activity.cameraId
            val camera = camera!!
            setCameraDisplayOrientation(activity, cameraId, camera)
        }
        camera?.startPreview()
    }

    /**
     * This method will set the camera to be shown in portrait mode.
     */
    fun rotateToPortrait(activity: SatelliteFinderActivity) {
        camera?.stopPreview()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if (camera != null) {
            val cameraId = activity.cameraId
            val camera = camera!!
            setCameraDisplayOrientation(activity, cameraId, camera)
        }
        camera?.startPreview()
    }

    /**
     * This simple method will switch the camera that is active.  It will also make sure the new camera
     * is set to match the current preview orientation.
     */
    fun switchCamera(activity: SatelliteFinderActivity) {
        // The current camera is released before the one chosen by activity.cameraId is opened.
        stopPreview()
        startPreview(activity)
        // An existing surface sends no new surfaceCreated, so the display is handed over here.
        if (holder.surface?.isValid == true) camera?.setPreviewDisplay(holder)
        // The new camera has no display orientation yet. Re-applying the stored orientation sets
        // it and starts the preview.
        if (activity.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rotateToLandscape(activity)
        } else {
            rotateToPortrait(activity)
        }
    }

    /**
     * This method will start the camera preview.
     */
    @Suppress("DEPRECATION")
    fun startPreview(activity: SatelliteFinderActivity) {
        camera = Camera.open(activity.cameraId)
        holder.addCallback(callback)
    }

    /**
     * This method will stop the camera preview.
     */
    fun stopPreview() {
        // A released camera can't be used again, so the field is cleared. The callback is removed
        // so that later surface events don't reach a released camera.
        camera?.release()
        holder.removeCallback(callback)
        camera = null
    }

    /**
     * This function makes the necessary calculation to orient the camera preview to account for how it
     * should be oriented.
     */
    fun setCameraDisplayOrientation(
        activity: Activity,
        cameraId: Int,
        camera: Camera
    ) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay
            .rotation

        // A rotation value outside the four cases leaves 0, which is treated as the natural
        // orientation.
        var degrees = 0
        @Suppress("DEPRECATION")
        when (rotation) {
            Surface.ROTATION_0 -> {
                degrees = 0
            }
            Surface.ROTATION_90 -> {
                degrees = 90
            }
            Surface.ROTATION_180 -> {
                degrees = 180
            }
            Surface.ROTATION_270 -> {
                degrees = 270
            }
        }
        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            result = (info.orientation + degrees) % 360
            // The front preview is mirrored, so the summed angle is turned the other way.
            result = (360 - result) % 360
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360
        }
        // Front camera: sensor 270 and display rotation 90 give (270 + 90) % 360 = 0, then (360 -
        // 0) % 360 = 0. Back camera: sensor 90 and rotation 0 give 90.
        camera.setDisplayOrientation(result)
    }

    /**
     * This method is a callback method that the camera preview uses to setup the preview.
     */
    private val callback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        /**
         * This method is invoked when the surface is created.  When this happens, it sets the preview display
         * to this object.
         */
        override fun surfaceCreated(holder: SurfaceHolder) {
            println("Surface created")
            if (null != camera) camera!!.setPreviewDisplay(holder)
        }

        /**
         * This method is invoked when the surface changes size.  This can occur when the camera is switched
         * from portrait to landscape mode.
         */
        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            println("Surface changed w" + width + " h" + height)
            // The surface can change after stopPreview has released the camera and set it to null.
            if (null == camera) return
            val params = camera!!.parameters
            try {
                val allSizes = Compatibility.getSupportedPreviewSizes(params)
                // A null or empty list throws here, and the catch below then falls back to
                // 480x320. Otherwise the first listed size is used, in whatever order the list
                // comes.
                val size = allSizes!![0]
                params.setPreviewSize(size.width, size.height)
            } catch (e: Exception) {
                L.e(e)
                // no usable preview size list: fall back to 480x320
                params.setPreviewSize(480, 320)
            }
            camera!!.parameters = params
            camera!!.startPreview()
        }

        /**
         * This method is invoked when the surface is destroyed.
         */
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            println("Surface destroyed")
        }
    }
}
