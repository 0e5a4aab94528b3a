/*
 * Applies TextStyles' title styling; TitleDescriptionView passes it to createRow as titleStyle.
 */
package app.ui.textgroup

import android.widget.TextView

object TitleStyleLambda : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        with(TextStyles) { textView.styleTitle() }
    }
}
