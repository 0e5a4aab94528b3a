/*
 * Applies TextStyles' title styling; InlineDescriptionView passes it to createRow as titleStyle.
 */
package app.ui.textgroup

import android.widget.TextView

object DescriptionStyleLambda : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        with(TextStyles) { textView.styleTitle() }
    }
}
