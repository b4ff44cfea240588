/*
 * Looks up Camera.Parameters.getSupportedPreviewSizes by reflection once, when the object is first
 * used, and keeps the handle in a field for later calls.
 */
package com.brinera.satfinder

import android.hardware.Camera
import com.brinera.mobileinstaller.log.L
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Looks up camera methods by reflection so that their absence does not break the app.
 */
object Compatibility {
    private var supportedPreviewSizesMethod: Method? = null

    init {
        initCompatibility()
    }

    private fun initCompatibility() {
        try {
            supportedPreviewSizesMethod = Camera.Parameters::class.java.getMethod("getSupportedPreviewSizes")
        } catch (e: NoSuchMethodException) {
            // method stays null when it is not available
        }
    }

    @Suppress("Unused")
    fun getSupportedPreviewSizes(params: Camera.Parameters): MutableList<Camera.Size>? {
        try {
            val v = supportedPreviewSizesMethod!!.invoke(params)
            if (v != null) {
                @Suppress("UNCHECKED_CAST")
                return v as MutableList<Camera.Size>
            }
        } catch (e: InvocationTargetException) {
            // Rethrows the camera's own unchecked exception or error unchanged. Any checked cause
            // is wrapped in a RuntimeException, so callers need not declare it.
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            } else if (cause is Error) {
                throw cause
            } else {
                throw RuntimeException(e)
            }
        } catch (e: IllegalAccessException) {
            L.e(e)
        }

        // Reached when the call returns null or access is refused, so callers get null rather than
        // a list.
        return null
    }
}
