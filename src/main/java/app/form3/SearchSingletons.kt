/*
 * Keeps one shared search icon composable, with image and description passed by position. It sets
 * no tint, so Icon's default content color applies.
 */
package app.form3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R

object SearchSingletons {
    @JvmField
    val searchIcon = @Composable { Icon(
        Icons.Filled.Search, stringResource(
            R.string.fw_search)) }
}
