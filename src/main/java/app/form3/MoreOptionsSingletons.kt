/*
 * Keeps one shared composable for the vertical more-options icon, tinted with the theme's primary
 * color. Its content description comes from the app's own stringResource helper rather than the
 * Compose one.
 */
package app.form3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import app.compose.helpers.stringResource
import net.cydalio.app.R

object MoreOptionsSingletons {
    @JvmField
    val moreOptionsIcon = @Composable { Icon(
        imageVector = Icons.Default.MoreVert, contentDescription = stringResource(
            R.string.fw_cd_more_options), tint = MaterialTheme.colorScheme.primary) }
}
