/*
 * Applies TextStyles' non-inline description styling; StackedTitleView passes it as
 * styleForTextView.
 */
package app.ui.textgroup

import android.widget.TextView

object StackedTextStyleLambda : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        with(TextStyles) { textView.styleDescription(false) }
    }
}
