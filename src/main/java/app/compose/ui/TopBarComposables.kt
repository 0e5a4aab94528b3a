/*
 * Exposes one shared no-op RowScope composable for top bar row slots.
 */
package app.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object TopBarComposables {
    val rowContent: @Composable RowScope.() -> Unit = {}
}
