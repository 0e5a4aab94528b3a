/*
 * Defines the app's fixed ARGB colours, which the light and dark Material schemes and the FwColors
 * sets pick from by name.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

object ColorPalette {
    val blueMain = Color(0xFF0D5BFF)
    val white = Color(0xFFFFFFFF)
    val lightBlue = Color(0xFFE7EFFF)
    val tealGrey = Color(0xFFD2051E)
    /**
     * Same RGB as tealGrey with a lower alpha byte, so it is a translucent tint of it;
     * overlayBlack relates to lightGrey the same way.
     */
    val shadowTint = Color(0x20D2051E)
    val onPrimaryWhite = Color(0xFFFFFFFF)
    val paleYellow = Color(0xFFF5F6F7)
    val pureWhite = Color(0xFFFFFFFF)
    val deepGreen = Color(0xFF303234)
    val mediumBlue = Color(0xFF696D74)
    val softGreen = Color(0xFFCFD1D6)
    val brightBlue = Color(0xFF428EFF)
    val navyBlue = Color(0xFF12151B)
    val steelBlue = Color(0xFF3C4149)
    val lightGrey = Color(0xFFE34562)
    val overlayBlack = Color(0x40E34562)
    val navyBlueDark = Color(0xFF12151B)
    val darkNavy = Color(0xFF12151B)
    val dividerBlue = Color(0xFF25282D)
    val surfaceWhite = Color(0xFFFFFFFF)
    val mutedGrey = Color(0xFF9A9CA1)
    val dangerRed = Color(0xFF383A3F)
}
