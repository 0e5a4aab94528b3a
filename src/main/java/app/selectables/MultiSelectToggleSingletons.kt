/*
 * Holds one shared composable lambda that shows the localized select-all label as selection text.
 */
package app.selectables

import androidx.compose.runtime.Composable
import app.compose.helpers.stringResource
import net.cydalio.compose.R

object MultiSelectToggleSingletons {
    val selectAllContent: @Composable () -> Unit =
        { SelectionText(stringResource(R.string.select_all)) }
}
