package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.compose.helpers.doIf

/**
 * Custom divider.
 *
 * @param [modifier] the modifier.
 * @param [withPadding] whether to add horizontal padding.
 * @param [color] the color of the divider.
 */
@Composable
fun FwHorizontalDivider(
    modifier: Modifier = Modifier,
    withPadding: Boolean = false,
    color: Color = MaterialTheme.colorScheme.outline,
) {
    // The 16dp horizontal padding is added only when withPadding is true; otherwise the divider
    // spans the full width it is given.
    HorizontalDivider(
        modifier = modifier.doIf(withPadding) { padding(horizontal = 16.dp) },
        thickness = 0.6.dp,
        color = color,
    )
}
