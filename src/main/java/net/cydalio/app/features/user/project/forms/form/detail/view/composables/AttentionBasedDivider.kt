package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import components.fwHorizontalDivider

@Composable
fun AttentionBasedDivider(
    isError: Boolean,
    modifier: Modifier = Modifier,
) {
    // The error colour marks a field needing attention; otherwise the divider's own default colour
    // is used.
    if (isError) {
        fwHorizontalDivider(
            modifier = modifier,
            color = MaterialTheme.colorScheme.error
        )
    } else {
        fwHorizontalDivider(
            modifier = modifier
        )
    }
}
