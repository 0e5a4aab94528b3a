/*
 * Gives the first argument view the next id from the owner's generator; the component argument is
 * not used.
 */
package app.ui.textgroup

import android.view.View
import net.cydalio.widgets.views.InlineEditableTextViewComponent

class InlineIdAssignLambda(private val owner: InlineDescriptionView)
    : Function2<View, InlineEditableTextViewComponent, Unit> {
    override fun invoke(c: View, v: InlineEditableTextViewComponent) {
        c.id = owner.ids.nextId()
    }
}
