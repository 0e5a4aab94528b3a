/*
 * Exposes a font family built from the single bundled sign_font resource.
 */
package app.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import net.cydalio.compose.R

val signFontFamily = FontFamily(
        Font(R.font.sign_font)
)
