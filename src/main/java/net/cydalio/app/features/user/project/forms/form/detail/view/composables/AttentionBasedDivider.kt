/*
 * Draws a horizontal divider in the theme's error colour when isError is true, and in the
 * divider's default colour otherwise; the modifier is passed through unchanged in both cases.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.components.FwHorizontalDivider

@Composable
fun AttentionBasedDivider(
    isError: Boolean,
    modifier: Modifier = Modifier,
) {
    if (isError) {
        FwHorizontalDivider(
            modifier = modifier,
            color = MaterialTheme.colorScheme.error
        )
    } else {
        FwHorizontalDivider(
            modifier = modifier
        )
    }
}
