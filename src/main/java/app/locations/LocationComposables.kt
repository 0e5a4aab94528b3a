package app.locations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.compose.PromptDialog
import net.cydalio.app.R

/**
 * A location row: a check box for linking, the name, and an arrow when the location has children.
 * A disabled row is dimmed and takes no taps.
 */
@Composable
fun FwListItemLocation(
    content: String,
    enabled: Boolean,
    onClick: () -> Unit,
    withArrow: Boolean,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckChanged: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.38f).then(modifier).padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = { onCheckChanged() }, enabled = enabled)
        Text(
            text = content,
            modifier = Modifier.weight(1f).padding(vertical = 12.dp),
            style = MaterialTheme.typography.body1,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (withArrow) {
            Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
}

/** Asks for the name of a new location and hands it to onSubmit. */
@Composable
fun CreateLocationRefAction(onSubmit: (String) -> Unit, dismiss: () -> Unit) =
    PromptDialog(id = R.string.fw_location_name, onDismiss = dismiss, onSubmit = onSubmit)
