/*
 * Wraps content in the Material 3 theme, choosing dark or light from the dark-mode setting.
 */
package app.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.ui.theme.Material3Theme
import net.cydalio.settings.DarkModeManager

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val isDarkTheme = rememberDarkThemeState()
    Material3Theme(isDarkTheme, content)
}

@Composable
private fun rememberDarkThemeState(): Boolean {
    val context = LocalContext.current
    // Read once per context, so a setting change under the same context isn't picked up.
    return remember(context) { DarkModeManager.isDarkThemeActive(context) }
}
