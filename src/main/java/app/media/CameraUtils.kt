package app.media

import android.content.Context
import android.hardware.Camera

object CameraUtils {

    /** The number of cameras on the device. */
    @Suppress("DEPRECATION")
    fun cameraCount(context: Context): Int = Camera.getNumberOfCameras()
}
