/*
 * Builds two-column rows inside a `ConstraintLayout`, with the title on the left and a
 * caller-created description view on the right. A vertical guideline at half the width caps how
 * far the title extends. `createRow` makes a new layout and returns it together with both views.
 * `addTitleDescription` instead fills an existing layout and styles it as a padded, themed list
 * row. Ids come from the given `IdGenerator` because the constraints refer to views by id.
 */
package app.ui.textgroup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import app.ui.dpToPx
import app.ui.viewDpToPx
import app.ui.viewext.ThemeColors
import app.ui.viewext.DimensionUtils
import net.cydalio.app.R
import net.cydalio.app.ui.lib.IdGenerator

object RowLayouts {
    /**
     * Returned by `createRow` so the caller also gets the newly created layout.
     */
    data class ViewsWithContainer<T>(
        val container: ConstraintLayout,
        val titleView: TextView,
        val descriptionView: T
    )

    data class Views<T>(
        val titleView: TextView,
        val descriptionView: T
    )

    fun <T : View> createRow(
        context: Context,
        ids: IdGenerator,
        titleStyle: TextView.() -> Unit,
        descViewCreator: ViewManager.() -> T
    ): ViewsWithContainer<T> {
        val row = ConstraintLayout(context)
        val titleDescription = row.addTitleDescription(
            ids = ids,
            titleStyle = titleStyle,
            descViewCreator = descViewCreator
        )
        return ViewsWithContainer(
            container = row,
            titleView = titleDescription.titleView,
            descriptionView = titleDescription.descriptionView
        )
    }

    fun <T : View> ConstraintLayout.addTitleDescription(
        ids: IdGenerator,
        titleStyle: TextView.() -> Unit,
        descViewCreator: ViewManager.() -> T
    ): Views<T> {
        // The title's end is connected to this 50% guideline, so the title never extends past the
        // middle of the row.
        val titleDescGuideline = Guideline(context).apply {
            id = ids.nextId()
            layoutParams = LayoutParams(0, MATCH_PARENT).apply {
                orientation = LayoutParams.VERTICAL
                guidePercent = .5f
            }
        }

        val titleView = TextView(context).apply {
            id = ids.nextId()
            titleStyle.invoke(this)
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                // `constrainedWidth` wraps a long title within its constraints, and a bias of 0
                // keeps it pinned to the start.
                constrainedWidth = true
                horizontalBias = 0f
            }
        }

        // The description gets 16dp of start padding to separate it from the title. Its zero width
        // fills the space from the title's end to the parent's end.
        val descView = descViewCreator.invoke(this).apply {
            setPadding(context.dpToPx(16), paddingTop, paddingRight, paddingBottom)
            layoutParams = LayoutParams(0, WRAP_CONTENT).apply {
                constrainedWidth = true
            }
        }

        addView(titleDescGuideline)
        addView(titleView)
        addView(descView)

        // The set is cloned after the views are added, because `clone` copies the current
        // children's constraints. `applyTo` then writes the new connections back to the layout.
        ConstraintSet().apply {
            clone(this@addTitleDescription)
            centerVertically(titleView.id, ConstraintSet.PARENT_ID)
            connect(titleView.id, ConstraintSet.END, titleDescGuideline.id, ConstraintSet.START)
            connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(descView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(descView.id, ConstraintSet.START, titleView.id, ConstraintSet.END)
            applyTo(this@addTitleDescription)
        }

        setBackgroundColor(ThemeColors.instance.foregroundColor(context))
        viewDpToPx(16).let { padding ->
            setPadding(padding, padding, padding, padding)
        }
        // Even a short row keeps the standard one-line list item height.
        minimumHeight = DimensionUtils.dimensionSize(context, R.dimen.fw_list_item_1_line_view_height)
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        return Views(titleView, descView)
    }

    @ColorInt
    fun secondaryColor(context: Context) = ThemeColors.instance.secondaryColor(context)
}
