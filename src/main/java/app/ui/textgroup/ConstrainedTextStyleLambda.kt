/*
 * Applies TextStyles' non-inline description styling; ConstrainedTitleDescriptionView passes it as
 * styleForTextView.
 */
package app.ui.textgroup

import android.widget.TextView

object ConstrainedTextStyleLambda : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        with(TextStyles) { textView.styleDescription(false) }
    }
}
