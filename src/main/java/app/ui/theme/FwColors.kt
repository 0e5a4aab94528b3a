/*
 * Extra theme colours beyond Material's scheme; both text colours default to Color.Unspecified.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

data class FwColors(
    val disabled: Color,
    val grabber: Color,
    val generalBorder: Color,
    val warning: Color,
    val defaultTextColor: Color = Color.Unspecified,
    val secondaryText: Color = Color.Unspecified
)
