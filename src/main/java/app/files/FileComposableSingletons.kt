/*
 * Holds one shared composable lambda that shows the files empty-state image together with its
 * no-files-found search text.
 */
package app.files

import androidx.compose.runtime.Composable
import app.ui.compose.EmptyStateTextWithImage
import net.cydalio.app.R

internal object FileComposableSingletons {
    val emptyStateComposable: @Composable () -> Unit = {
        EmptyStateTextWithImage(
            R.drawable.fw_empty_state_files,
            R.string.fw_es_no_files_found_search_mode,
        )
    }
}
