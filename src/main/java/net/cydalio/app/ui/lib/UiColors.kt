/*
 * Central palette. The four theme colours are read from Colors on every access, while the shadow,
 * error and scrim colours are fixed values.
 */
package net.cydalio.app.ui.lib

import android.graphics.Color
import net.cydalio.widgets.lib.Colors

object UiColors {
    val instance: UiColors get() = this
    val primaryColor: Int
        get() = Colors.getPrimaryColor()

    val secondaryColor: Int
        get() = Colors.getAccentColor()

    val tertiaryColor: Int
        get() = Colors.getAccentTranslucentColor()

    val quaternaryColor: Int
        get() = Colors.getNeutralColor()

    /**
     * Translucent shadow
     */
    val shadowColor: Int
        get() = Color.argb(25, 0, 0, 0)

    /**
     * Error background.
     */
    val errorBackgroundColor: Int
        get() = Color.rgb(246, 224, 220)

    /**
     * Error color.
     */
    val errorColor: Int
        get() = Color.rgb(250, 113, 90)

    /**
     * An alpha of 95 out of 255 gives black at about 37% opacity.
     */
    val scrimColor: Int
        get() = Color.argb(95, 0, 0, 0)

    // The same colours in the call forms some callers use.
    @JvmName("primaryColorValue")
    fun getPrimaryColor(): Int = primaryColor

    @JvmName("secondaryColorValue")
    fun getSecondaryColor(): Int = secondaryColor

    @JvmName("tertiaryColorValue")
    fun getTertiaryColor(): Int = tertiaryColor

    @JvmName("errorColorValue")
    fun getErrorColor(): Int = errorColor

    fun secondaryColor(): Int = secondaryColor

    fun errorColor(): Int = errorColor
}
