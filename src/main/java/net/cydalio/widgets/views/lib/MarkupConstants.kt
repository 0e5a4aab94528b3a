package net.cydalio.widgets.views.lib

import android.graphics.Color

object MarkupConstants {
    val black = Color.rgb(0, 0, 0)
    val white = Color.rgb(255, 255, 255)

    val defaultColors = listOf(MarkupConstants.black, MarkupConstants.white)

    /**
     * Read-only accessor so callers get the alpha default without reaching the private constant.
     */
    val defaultValue: Int
        get() = DEFAULT_ALPHA_VALUE

    enum class MarkupPaletteColor(val color: Int) {
        PRIVATE(Color.rgb(119, 0, 185)),
        RED(Color.rgb(255, 0, 0)),
        GREEN(Color.rgb(0, 128, 0)),
        BLUE(Color.rgb(0, 0, 255)),
        PINK(Color.rgb(255, 0, 255)),
        ORANGE(Color.rgb(255, 127, 0)),
        YELLOW(Color.rgb(255, 255, 0)),
        LIGHT_GREEN(Color.rgb(0, 255, 0)),
        LIGHT_BLUE(Color.rgb(0, 255, 255)),
        WHITE(MarkupConstants.white),
        BLACK(MarkupConstants.black);

        companion object {
            /**
             * LinkedHashSet keeps palette declaration order and drops duplicate color ints, so
             * WHITE and BLACK appear once even if another entry shared their value.
             */
            fun allColors(): LinkedHashSet<Int> {
                return values().mapTo(LinkedHashSet()) { it.color }
            }
        }
    }

    private const val DEFAULT_ALPHA_VALUE = 0x4D

    // Colors drawn opaque: the plain black and white of the palette.
    fun getFullAlphaColors(): List<Int> = defaultColors

    // The color a markup gets when none was chosen, and what it is drawn as.
    fun getDefaultColor(): Int = black

    fun getReplacementColor(): Int = MarkupPaletteColor.RED.color

    // The highlighter keeps its own alpha for these colors.
    val highlightColors: Set<Int> by lazy { MarkupPaletteColor.allColors() }
}
