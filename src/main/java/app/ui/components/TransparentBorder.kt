package app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 *  A zero-width, transparent [BorderStroke]
 */
fun createTransparentBorder() =
    BorderStroke(
        0.dp,
        Color.Transparent
    )
