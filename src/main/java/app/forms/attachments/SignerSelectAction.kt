package app.forms.attachments

import androidx.compose.runtime.MutableState

/**
 * Collapses the dropdown and reports the selected signer.
 */
internal class SignerSelectAction(
    private val onSelect: (String) -> Unit,
    private val signerName: String,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu collapses before the callback runs, so the callback sees it closed.
        updateSignerMenuExpanded(expanded, false)
        onSelect(signerName)
    }
}
