/*
 * Wraps either a pending new-signature item or an existing signature value as one list element,
 * copying each one's attention flag into requiresAttention.
 */
package app.forms.sections

import app.records.RecordValueItem
import app.records.SignInputValue

sealed class InputState(val requiresAttention: Boolean) {
    data class NewSignatureState(val newSignatureViewModel: RecordValueItem.SignatureItem) :
        InputState(newSignatureViewModel.isRequiresAttention)

    data class SignatureValueState(val valueViewModel: SignInputValue) :
        InputState(valueViewModel.isRequiresAttention)
}
