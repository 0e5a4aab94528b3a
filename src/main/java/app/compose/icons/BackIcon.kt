/*
 * Renders the auto-mirrored back arrow with a localized content description and forwards taps to
 * the caller's onClick.
 */
package app.compose.icons

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.helpers.stringResource
import net.cydalio.compose.R

/**
 * Displays the standard back icon.
 *
 * @param onClick called when the icon is clicked.
 */
@Composable
fun BackIcon(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The click handler is chained onto the caller's modifier rather than replacing it, so caller
    // modifiers still apply.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.fw_cd_back),
        modifier = modifier.clickable {
            onClick()
        }
    )
}
