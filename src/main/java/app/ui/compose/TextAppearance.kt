/*
 * Builds shared text styles for empty states, headers and list entries. Colours come from the
 * current MaterialTheme and sizes from sp dimension resources, so each style must be called inside
 * composition.
 */
package app.ui.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.compose.helpers.dimensionResSp
import net.cydalio.app.R

@Composable
fun fwEmptyStateTextStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = dimensionResSp(id = R.dimen.fw_empty_state_text_size),
    textAlign = TextAlign.Center
)

/**
 * The header uses the same size resource as primary entry text, but is centred and coloured
 * onSecondary.
 */
@Composable
fun fwHeaderTextStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = dimensionResSp(id = R.dimen.fw_la2t_primary_text_size),
    textAlign = TextAlign.Center
)

@Composable
fun fwEntryPrimaryTextStyle() = TextStyle(
    color = MaterialTheme.colors.onSurface,
    fontSize = dimensionResSp(id = R.dimen.fw_la2t_primary_text_size)
)

/**
 * Secondary entry text differs from primary in its onSecondary colour and its own size resource.
 */
@Composable
fun fwEntrySecondaryTextStyle() = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = dimensionResSp(id = R.dimen.fw_la2t_secondary_text_size)
)
