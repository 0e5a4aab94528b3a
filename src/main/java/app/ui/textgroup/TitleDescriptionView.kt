/*
 * Builds a row through RowLayouts.createRow, with TitleFactoryLambda making a plain TextView
 * description, then copies container, title and description from the result. ids is internal so
 * TitleFactoryLambda can draw ids from it. The properties are set only after createView runs.
 */
package app.ui.textgroup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.cydalio.app.ui.lib.IdGenerator
import net.cydalio.app.ui.lib.ViewFactory

class TitleDescriptionView (internal val ids: IdGenerator) : ViewFactory {
    lateinit var container: ConstraintLayout
        private set
    lateinit var titleView: TextView
        private set
    lateinit var descriptionView: TextView
        private set

    override fun createView(context: Context): View {
        RowLayouts.createRow(
            context = context,
            ids = ids,
            titleStyle = TitleStyleLambda,
            descViewCreator = TitleFactoryLambda(context, this)).also {
            container = it.container
            titleView = it.titleView
            // The description factory passed above creates a TextView.
            descriptionView = it.descriptionView as TextView
        }

        return container
    }
}
