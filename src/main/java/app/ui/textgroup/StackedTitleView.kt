/*
 * Builds a vertical LinearLayout holding a title above an editable description. It takes no id
 * generator and assigns no ids, because a LinearLayout places children in the order of the addView
 * calls: title first, then description. The lateinit properties are set only once createView runs,
 * and each call replaces them.
 */
package app.ui.textgroup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.dp
import app.ui.viewext.setAllPadding
import app.ui.viewext.setBottomPadding
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.views.InlineEditableTextViewComponent
import net.cydalio.widgets.views.create

class StackedTitleView : ViewFactory {
    lateinit var container: ViewGroup
        private set
    lateinit var titleView: TextView
        private set
    lateinit var descriptionComponent: InlineEditableTextViewComponent
        private set

    override fun createView(context: Context): View {
        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // At least 56dp tall, with 16dp padding on every side.
            minimumHeight = dp(56)
            setAllPadding(dp(16))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        titleView = TextView(context).apply {
            with(TextStyles) { styleTitle() }
            setBottomPadding(dp(4))
        }

        descriptionComponent = create(
            context = context,
            valueWithUnitFormat = context.getString(R.string.fw_value_with_unit),
            styleForTextView = StackedTextStyleLambda,
            styleForEditText = StackedEditTextStyleLambda)
            .apply {
                // The description container is a LinearLayout child, so it needs LinearLayout
                // params; MATCH_PARENT makes it as wide as the column.
                container.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }

        container.addView(titleView)
        container.addView(descriptionComponent.container)

        return container
    }
}
