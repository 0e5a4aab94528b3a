/*
 * Shows an up arrow when expanded and a down arrow when collapsed, tinted with the theme's
 * onSurface color. It uses the collapse string as its description when expanded and the expand
 * string when collapsed.
 */
package app.compose.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.sharp.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.helpers.stringResource
import net.cydalio.compose.R

/**
 * Displays the standard up (when expanded) or down (when collapsed) icon.
 */
@Composable
fun ExpandCollapseIcon(
    expanded: Boolean,
    modifier: Modifier = Modifier,
) {
    // The two arrows come from different icon sets, Filled for up and Sharp for down.
    val vector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Sharp.KeyboardArrowDown
    // Passing tint explicitly means the icon ignores the surrounding LocalContentColor.
    val tint = MaterialTheme.colorScheme.onSurface
    val description =
        if (expanded) stringResource(R.string.fw_cd_collapse_icon) else stringResource(R.string.fw_cd_expand_icon)
    Icon(imageVector = vector, contentDescription = description, modifier = modifier, tint = tint)
}
