/*
 * Builds a row through RowLayouts.createRow, passing a creator that makes an inline-editable
 * description and returns its container as the row's description view. container and titleView are
 * copied from createRow's result. descriptionComponent is assigned inside the creator, so it is
 * set only if createRow calls it.
 */
package app.ui.textgroup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.cydalio.app.R
import net.cydalio.app.ui.lib.IdGenerator
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.views.InlineEditableTextViewComponent
import net.cydalio.widgets.views.inlineEditableTextViewComponent

class InlineDescriptionView(internal val ids: IdGenerator) : ViewFactory {
    lateinit var container: ViewGroup
        private set
    lateinit var titleView: TextView
        private set
    lateinit var descriptionComponent: InlineEditableTextViewComponent
        private set

    override fun createView(context: Context): View {
        RowLayouts.createRow(
            context = context,
            ids = ids,
            titleStyle = DescriptionStyleLambda,
            descViewCreator = {
                val format = context.getString(R.string.fw_value_with_unit)

                descriptionComponent = inlineEditableTextViewComponent(
                    context = context,
                    valueWithUnitFormat = format,
                    styleForTextView = InlineTextStyleLambda,
                    styleForEditText = InlineEditTextStyleLambda,
                    init = InlineIdAssignLambda(owner = this@InlineDescriptionView))

                descriptionComponent.container
            })
            .also {
                container = it.container
                titleView = it.titleView
            }

        // Returns the row container taken from createRow's result.
        return container
    }
}
