/*
 * Creates a TitleDescriptionView's description TextView, giving it the owner's next generated id
 * and the inline description style; the ViewManager argument is not used.
 */
package app.ui.textgroup

import android.content.Context
import android.view.ViewManager
import android.widget.TextView

class TitleFactoryLambda (private val context: Context, private val owner: TitleDescriptionView)
    : Function1<ViewManager, TextView> {
    override fun invoke(viewManager: ViewManager): TextView {
        return TextView(context).apply {
            id = owner.ids.nextId()
            with(TextStyles) { styleDescription(true) }
        }
    }
}
