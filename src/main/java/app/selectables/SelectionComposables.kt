/*
 * Small composables for selection lists: a text that defaults to the theme's body-medium style and
 * on-surface color, and a fixed-height vertical spacer.
 */
package app.selectables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

@Composable
fun SelectionText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    // The defaults are read from MaterialTheme at the call site, so they follow whatever theme
    // encloses the caller.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style
    )
}

@Composable
fun Separator(height: Dp, modifier: Modifier = Modifier) {
    // Only the height is set, so the spacer has no width unless the passed modifier gives one.
    Spacer(modifier = modifier.height(height))
}
