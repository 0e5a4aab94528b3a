/*
 * Listens to the orientation sensor at game rate and reports the device rotation, snapped to the
 * nearest multiple of 90 degrees, through OrientationCallback.
 */
package net.cydalio.camera.lib

import android.content.Context
import android.hardware.SensorManager
import android.view.OrientationEventListener
import kotlin.math.abs

class DeviceOrientationMonitor(
    context: Context,
    private val callback: OrientationCallback
) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_GAME) {

    enum class Orientation {
        ORIENTATION_0, ORIENTATION_90, ORIENTATION_180, ORIENTATION_270
    }

    interface OrientationCallback {
        fun onOrientationSelected(orientation: Orientation)
    }

    override fun onOrientationChanged(orientation: Int) {
        callback.onOrientationSelected(
            when (orientation) {
                in 0..359 -> {
                    val d0 = abs(orientation)
                    val d90 = abs(orientation - 90)
                    val d180 = abs(orientation - 180)
                    val d270 = abs(orientation - 270)
                    val d360 = abs(orientation - 360)

                    val min = minOf(minOf(d0, d90), minOf(d180, d270), d360)

                    // Ties go to the first branch that matches. For example, 45 is equally near 0
                    // and 90, so it maps to ORIENTATION_90.
                    when (min) {
                        d90 -> Orientation.ORIENTATION_90
                        d180 -> Orientation.ORIENTATION_180
                        d270 -> Orientation.ORIENTATION_270
                        else -> Orientation.ORIENTATION_0
                    }
                }
                else -> Orientation.ORIENTATION_0
            }
        )
    }
}
