package app.forms.attachments

import app.form.FormSection2

/**
 * Reports whether a signature can accept another signer to the provided
 * callback.
 */
internal class ToggleAction(
    private val onToggle: (Boolean) -> Unit,
    private val signature: FormSection2.Signature
) : () -> Unit {
    /**
     * The value is read at invocation time, so it reflects the signature's current state.
     */
    override fun invoke() {
        onToggle(signature.canAddMore)
    }
}
