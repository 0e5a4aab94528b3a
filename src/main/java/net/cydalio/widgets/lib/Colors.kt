/*
 * Holds four fixed packed colour ints, built once when the object is first used, and hands them
 * out through getters.
 */
package net.cydalio.widgets.lib

import android.graphics.Color

object Colors {
    private val PRIMARY_COLOR = Color.rgb(100, 150, 255)

    private val ACCENT_COLOR = Color.rgb(255, 87, 59)

    /**
     * Uses the same red, green and blue as the accent colour, with alpha 77 of 255 (about 30%
     * opaque).
     */
    private val ACCENT_TRANSLUCENT_COLOR = Color.argb(77, 255, 87, 59)

    private val NEUTRAL_COLOR = Color.rgb(200, 200, 200)

    fun getPrimaryColor(): Int = PRIMARY_COLOR

    fun getAccentColor(): Int = ACCENT_COLOR

    fun getAccentTranslucentColor(): Int = ACCENT_TRANSLUCENT_COLOR

    fun getNeutralColor(): Int = NEUTRAL_COLOR
}
