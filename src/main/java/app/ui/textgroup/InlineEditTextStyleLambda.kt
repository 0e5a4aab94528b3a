/*
 * Applies TextStyles' inline edit-text styling; InlineDescriptionView passes it as
 * styleForEditText.
 */
package app.ui.textgroup

import android.widget.EditText

object InlineEditTextStyleLambda : Function1<EditText, Unit> {
    override fun invoke(textView: EditText) {
        with(TextStyles) { textView.styleEditText(true) }
    }
}
