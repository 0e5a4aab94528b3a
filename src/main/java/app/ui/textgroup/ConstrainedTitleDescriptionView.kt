/*
 * Builds a ConstraintLayout row with a title at the top, an inline-editable description stacked
 * beneath it and a checkbox at the end, centered vertically. createView creates the container
 * first, then each child with an id, and adds all three. Only then does it clone them into a
 * ConstraintSet, because constraints refer to children by id and clone reads the children already
 * added. The lateinit properties are set by createView, and each call replaces them.
 */
package app.ui.textgroup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.dp
import app.ui.dpToPx
import app.ui.viewext.setHorizontalPadding
import app.ui.viewext.setLeftPadding
import app.ui.viewext.setTopPadding
import app.ui.viewext.setVerticalPadding
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CheckboxStyler
import net.cydalio.app.ui.lib.IdGenerator
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.views.CheckboxView
import net.cydalio.widgets.views.InlineEditableTextViewComponent
import net.cydalio.widgets.views.inlineEditableTextViewComponent

/**
 * ConstrainedTitleDescriptionView builds a title and an editable description
 * next to a checkbox that is kept vertically centered.
 */
class ConstrainedTitleDescriptionView(private val constrainedViewIds: IdGenerator) : ViewFactory {
    /**
     * Reading any of these before createView runs throws UninitializedPropertyAccessException.
     */
    lateinit var container: ConstraintLayout
        private set
    lateinit var titleView: TextView
        private set
    lateinit var checkBoxView: CheckboxView
        private set
    lateinit var descriptionComponent: InlineEditableTextViewComponent
        private set

    /**
     * createHorizontalChain chains the given views horizontally between the two anchors,
     * which default to the parent.
     */
    private fun ConstraintSet.createHorizontalChain(
        vararg views: View,
        chainStartAnchorId: Int = ConstraintSet.PARENT_ID,
        chainEndAnchorId: Int = ConstraintSet.PARENT_ID) {
        // A chain links neighbours to each other, so a single view cannot form one; the call fails
        // fast instead.
        if (views.size < 2) throw IllegalArgumentException("At least 2 views are required for a chain")

        val viewIds = IntArray(views.size)
        for (i in views.indices) {
            viewIds[i] = views[i].id
        }

        // The RTL variant uses START and END, so the chain mirrors in right-to-left layouts.
        // Weights are null, and spread-inside pins the first and last views to the anchors.
        createHorizontalChainRtl(
            chainStartAnchorId,
            ConstraintSet.START,
            chainEndAnchorId,
            ConstraintSet.END,
            viewIds,
            null,
            ConstraintSet.CHAIN_SPREAD_INSIDE)
    }

    override fun createView(context: Context): View {
        container = ConstraintLayout(context).apply {
            minimumHeight = context.dpToPx(56)
            setVerticalPadding(context.dpToPx(16))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        titleView = TextView(context).apply {
            id = constrainedViewIds.nextId()
            setLeftPadding(dp(16))
            with(TextStyles) { styleTitle() }
            // Width 0 is match-constraint, so the title takes the width left between the parent
            // start and the checkbox.
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        checkBoxView = CheckboxView(context).apply {
            // Uses a fixed resource id, unlike the generated ids of the other two children.
            id = R.id.title_desc_checkbox_checkbox
            with(CheckboxStyler) { this@apply.apply() }
            setHorizontalPadding(dp(16))
            // Height 0 is match-constraint; once centerVertically ties it to the parent's top and
            // bottom, the checkbox spans the padded height.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                0)
        }

        descriptionComponent = inlineEditableTextViewComponent(
            context = context,
            valueWithUnitFormat = context.getString(R.string.fw_value_with_unit),
            styleForTextView = ConstrainedTextStyleLambda,
            styleForEditText = ConstrainedEditTextStyleLambda,
            init = {
                id = constrainedViewIds.nextId()
                setTopPadding(dp(4))
                setLeftPadding(dp(16))
        }).apply {
            container.apply {
                // matchConstraintMaxWidth still holds its default of 0 here, so width becomes 0,
                // which is match-constraint and lets the chain size the description.
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    .apply {
                        this.width = matchConstraintMaxWidth
                        this.height = ConstraintSet.WRAP_CONTENT
                    }
            }
        }

        container.addView(titleView)
        container.addView(checkBoxView)
        container.addView(descriptionComponent.container)

        ConstraintSet().apply {
            // Clone keeps existing constraint as is
            clone(container)
            // Both chains end at the checkbox, so the title and the description each end at its
            // start; the second call leaves the checkbox's own start linked to the description.
            createHorizontalChain(titleView, checkBoxView)
            createHorizontalChain(descriptionComponent.container, checkBoxView)

            // Center the checkbox and stack the description below the title.
            centerVertically(checkBoxView.id, ConstraintSet.PARENT_ID)
            connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(descriptionComponent.container.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(descriptionComponent.container.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
            // Without applyTo, the set's constraints never reach the container.
            applyTo(container)
        }

        return container
    }
}
