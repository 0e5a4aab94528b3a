/*
 * Draws an outlined button on the background color whose primary-colored label stays on one line.
 */
package app.ui.buttons

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun SecondaryButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    // Uses the extra-small theme shape and the outlined-button border; the caller's modifier,
    // enabled flag and click handler pass through unchanged.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = ShapeDefaults.ExtraSmall,
        border = ButtonDefaults.outlinedButtonBorder(),
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.background)
    ) {
        // Long labels are cut to a single line ending in an ellipsis rather than wrapping.
        Text(
            text,
            color = MaterialTheme.colorScheme.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall
        )
    }
}
