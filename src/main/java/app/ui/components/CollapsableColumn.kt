/*
 * Shows a column of content that animates in and out as the hidden flag changes. The column's
 * layout options pass straight through to Column, and AnimatedVisibility plays combined enter or
 * exit transitions whenever hidden flips.
 */
package app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun CollapsableColumn(
    modifier: Modifier = Modifier,
    vertical: Arrangement.Vertical = Arrangement.Top,
    horizontal: Alignment.Horizontal = Alignment.Start,
    hidden: Boolean = false,
    content: @Composable ColumnScope.() -> Unit = {}
) {

    // Plus merges the three effects so they run together, with the column growing, sliding down
    // and fading in.
    val enter = expandVertically() + slideInVertically() + fadeIn()
    val exit = shrinkVertically() + slideOutVertically() + fadeOut()

    // Visibility is the inverse of hidden, so the default false keeps the content shown.
    AnimatedVisibility(
        visible = !hidden,
        enter = enter,
        exit = exit
    ) {
        // The caller's modifier applies to this inner Column, so its size and padding collapse
        // along with the content.
        Column(
            modifier = modifier,
            verticalArrangement = vertical,
            horizontalAlignment = horizontal
        ) {
            this.content()
        }
    }
}
