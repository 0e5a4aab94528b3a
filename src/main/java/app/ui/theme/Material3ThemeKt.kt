/*
 * Wraps content in a Material 3 theme. One darkTheme flag, which defaults to the system setting,
 * chooses both the colour scheme and the matching FwColors set. Because both choices come from
 * that same flag, MaterialTheme.colorScheme and LocalFwColors are always in the same mode inside
 * content.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Only these roles are set here; lightColorScheme fills every other role with its own defaults,
 * and darkColorScheme below does the same.
 */
private val lightColorScheme: ColorScheme = lightColorScheme(
    primary = ColorPalette.blueMain,
    onPrimary = ColorPalette.white,
    primaryContainer = ColorPalette.lightBlue,
    background = ColorPalette.paleYellow,
    surface = ColorPalette.pureWhite,
    onSurface = ColorPalette.deepGreen,
    onSurfaceVariant = ColorPalette.mediumBlue,
    error = ColorPalette.tealGrey,
    onError = ColorPalette.onPrimaryWhite,
    errorContainer = ColorPalette.shadowTint,
    outline = ColorPalette.softGreen
)

private val darkColorScheme: ColorScheme = darkColorScheme(
    primary = ColorPalette.brightBlue,
    onPrimary = ColorPalette.navyBlue,
    primaryContainer = ColorPalette.steelBlue,
    background = ColorPalette.darkNavy,
    surface = ColorPalette.dividerBlue,
    onSurface = ColorPalette.surfaceWhite,
    onSurfaceVariant = ColorPalette.mutedGrey,
    error = ColorPalette.lightGrey,
    onError = ColorPalette.navyBlueDark,
    errorContainer = ColorPalette.overlayBlack,
    outline = ColorPalette.dangerRed
)

@Composable
fun Material3Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        darkTheme -> darkColorScheme
        else -> lightColorScheme
    }

    // Uses the same flag as the scheme choice above, so passing darkTheme = true gives
    // darkColorScheme together with darkColors.
    val customColors = if (darkTheme) darkColors else lightColors

    // The provider encloses MaterialTheme, so content sees both the custom colours and the scheme.
    CompositionLocalProvider(LocalFwColors provides customColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            content = content
        )
    }
}
