/*
 * Provides two icon buttons: a floating add button wrapped in AppTheme with a white plus icon on
 * the primary colour, and a search icon button with a caller-chosen tint. Both take their
 * accessibility labels from string resources.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.compose.helpers.stringResource
import app.compose.ui.AppTheme
import net.cydalio.app.R

@Composable
fun Fab(onClick: (() -> Unit)?, modifier: Modifier = Modifier) {
    // Nothing is shown when there is no click handler
    if (onClick != null) {
        AppTheme {
            FloatingActionButton(
                onClick = onClick,
                backgroundColor = MaterialTheme.colorScheme.primary,
                modifier = modifier,
            ) {
                Icon(
                    Icons.Filled.Add,
                    contentDescription = stringResource(R.string.fw_cd_add),
                    tint = Color.White,
                )
            }
        }
    }
}

@Composable
fun SearchIcon(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    IconButton(onClick = { onClick() }, modifier = modifier) {
        Icon(
            Icons.Filled.Search,
            contentDescription = stringResource(R.string.fw_search),
            tint = tint,
        )
    }
}
