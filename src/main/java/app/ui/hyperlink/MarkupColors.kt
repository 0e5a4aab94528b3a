/*
 * Supplies blue and red markup colors, using fixed RGB values below Android P and the platform
 * constants from P onward.
 */
package app.ui.hyperlink

import android.graphics.Color
import android.os.Build

object MarkupColors {

    /**
     * Evaluated on every read; below API 28 this is rgb(0, 20, 255) instead of pure blue.
     */
    val blue
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) Color.rgb(
            0, 20, 255
        ) else Color.BLUE

    val red
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) Color.rgb(
            255, 20, 0
        ) else Color.RED
}
