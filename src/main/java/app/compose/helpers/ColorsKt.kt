/*
 * Turns theme color attributes into Compose Colors by resolving them against the current
 * composition's Context, with a platform color as fallback.
 */
package app.compose.helpers

import androidx.annotation.AttrRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.ui.viewext.resolveColor
import net.cydalio.themes.R

@Composable
private fun resolveThemeColor(@AttrRes attr: Int, default: Int): Color {
    return LocalContext.current.resolveColor(attr, default)
        .toComposeColor()
}

@Composable
fun colorBlue3(): Color = resolveThemeColor(
    attr = R.attr.fwColorBlue3,
    // Default color will only appear if missing in theme
    default = android.graphics.Color.BLUE
)

/**
 * Treats the Int as a packed ARGB value, so 0xFF0000FF becomes opaque blue.
 */
fun Int.toComposeColor() = Color(this)
