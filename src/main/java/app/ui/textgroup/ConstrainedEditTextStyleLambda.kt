/*
 * Applies TextStyles' non-inline edit-text styling; ConstrainedTitleDescriptionView passes it as
 * styleForEditText.
 */
package app.ui.textgroup

import android.widget.EditText

object ConstrainedEditTextStyleLambda : Function1<EditText, Unit> {
    override fun invoke(editText: EditText) {
        with(TextStyles) { editText.styleEditText(false) }
    }
}
