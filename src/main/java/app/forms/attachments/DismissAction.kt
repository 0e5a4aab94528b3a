package app.forms.attachments

import androidx.compose.runtime.MutableState

/**
 * Collapses the dropdown and invokes the dismiss callback.
 */
internal class DismissAction(
    private val onDismiss: () -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu is collapsed before the dismiss callback runs.
        updateSignerMenuExpanded(expanded, false)
        onDismiss()
    }
}
