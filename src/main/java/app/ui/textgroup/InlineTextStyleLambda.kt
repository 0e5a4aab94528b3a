/*
 * Applies TextStyles' inline description styling; InlineDescriptionView passes it as
 * styleForTextView.
 */
package app.ui.textgroup

import android.widget.TextView

object InlineTextStyleLambda : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        with(TextStyles) { textView.styleDescription(true) }
    }
}
