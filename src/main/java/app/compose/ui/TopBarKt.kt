/*
 * Draws a Material TopAppBar whose title slot is a column holding a one-line, ellipsized title
 * and, when one is given, a smaller one-line subtitle. The navigation icon, actions and background
 * colour pass straight through, and the elevation is always the TopAppBar default.
 */
package app.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow

/**
 * navigationIcon has no default, so every caller must pass it, even if only as null. The
 * horizontal alignment applies to both text lines inside the title column.
 */
@Composable
fun topAppBarUi(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String = "",
    horizontal: Alignment.Horizontal = Alignment.Start,
    backgroundColor: Color = MaterialTheme.colors.surface,
    actions: @Composable RowScope.() -> Unit = {},
    contentDescription: String = "",
    navigationIcon: (@Composable () -> Unit)?
) {
    // The semantics modifier is added only for a non-empty contentDescription; with the default
    // empty string the caller's modifier is used unchanged.
    TopAppBar(
        title = {
            Column(horizontalAlignment = horizontal) {
                Text(
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // An empty subtitle leaves out the second Text entirely, so the title sits alone
                // instead of above a blank line.
                if (subtitle.isNotEmpty()) {
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colors.onSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.subtitle1
                    )
                }
            }
        },
        modifier = if (contentDescription.isEmpty()) modifier else modifier.semantics { this.contentDescription = contentDescription },
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = backgroundColor,
        elevation = AppBarDefaults.TopAppBarElevation
    )
}
