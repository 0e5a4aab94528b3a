/*
 * Holds reusable composable lambdas: empty placeholders for plain and RowScope slots, and two
 * lambdas that call M3TopAppBarUi with fixed title and subtitle text and empty content and action
 * slots.
 */
package app.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object M3TopBarComposables {
    /**
     * A no-op with a RowScope receiver, so it fits any row-scoped content slot.
     */
    val emptyRowContentNullScope: @Composable RowScope.() -> Unit = {}
    val emptyRowContent: @Composable RowScope.() -> Unit = {}
    val emptyContent: @Composable () -> Unit = {}

    val titleSubtitleContent: @Composable () -> Unit = {
        M3TopAppBarUi(
            "Title", emptyContent, subtitle = "Subtitle", actions = emptyRowContent
        )
    }

    val emptyContentLambda5: @Composable () -> Unit = {}
    val emptyRowContentLambda6: @Composable RowScope.() -> Unit = {}
    val titleSubtitleActionContent: @Composable () -> Unit = {
        M3TopAppBarUi(
            "Title", emptyContentLambda5, subtitle = "Subtitle", actions = emptyRowContentLambda6
        )
    }
}
