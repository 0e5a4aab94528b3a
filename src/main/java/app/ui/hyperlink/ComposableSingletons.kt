/*
 * Holds a single reusable composable lambda that renders a text-only empty state from a fixed
 * string resource.
 */
package app.ui.hyperlink

import androidx.compose.runtime.Composable
import app.ui.compose.FwComposables
import net.cydalio.app.R

object ComposableSingletons {
    val noMultiHyperlinkComposable: @Composable () -> Unit = @Composable {
        FwComposables.EmptyStateTextOnly(R.string.fw_es_no_multi_hyperlink_photos)
    }
}
