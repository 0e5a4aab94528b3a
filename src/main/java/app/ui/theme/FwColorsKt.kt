/*
 * Defines a light and a dark FwColors set and the composition local that carries the active one.
 * Material3Theme picks a set and provides it, so code inside that theme reads it with
 * LocalFwColors.current.
 */
package app.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val lightColors = FwColors(
    disabled = ColorPalette.mutedGrey,
    grabber = Color(0xFFB6B6B6),
    generalBorder = ColorPalette.softGreen,
    warning = Color(0xFFFA8B34),
    defaultTextColor = ColorPalette.deepGreen,
    secondaryText = ColorPalette.mediumBlue
)

val darkColors = FwColors(
    disabled = ColorPalette.mediumBlue,
    grabber = Color(0xFF585858),
    generalBorder = ColorPalette.dangerRed,
    warning = Color(0xFFFA8B34),
    defaultTextColor = ColorPalette.pureWhite,
    secondaryText = ColorPalette.mutedGrey
)

/**
 * This default applies only where no provider sits above the reader: every colour, text colours
 * included, is Color.Unspecified. A static local recomposes the whole provided subtree when the
 * value changes.
 */
val LocalFwColors = staticCompositionLocalOf {
    FwColors(
        disabled = Color.Unspecified,
        grabber = Color.Unspecified,
        generalBorder = Color.Unspecified,
        warning = Color.Unspecified
    )
}
