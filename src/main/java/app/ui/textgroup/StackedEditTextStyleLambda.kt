/*
 * Applies TextStyles' non-inline edit-text styling; StackedTitleView passes it as
 * styleForEditText.
 */
package app.ui.textgroup

import android.widget.EditText

object StackedEditTextStyleLambda : Function1<EditText, Unit> {
    override fun invoke(editText: EditText) {
        with(TextStyles) { editText.styleEditText(false) }
    }
}
