/*
 * Switches the compare screen's toolbar and overlays between align mode and compare mode. The
 * share, next and eye menu items are looked up once at construction, so the app bar's menu must
 * already contain them. Both public mode methods go through applyMode, which always shows the
 * popup note on entering align mode. Calling setDefaultOffset afterwards decides whether the note
 * or the reset button stays visible.
 */
package app.sheetview

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.compare.CompareSheetsView.AlignModeViews
import net.cydalio.app.features.user.project.plans.compare.CompareSheetsView.CompareModeViews

class CompareToolbar(appBar: Toolbar,
                     private val popupNote: TextView,
                     private val alignModeViews: AlignModeViews,
                     private val compareModeViews: CompareModeViews) {
    private val shareItem: MenuItem = appBar.menu.findItem(R.id.action_share)
    private val nextItem: MenuItem = appBar.menu.findItem(R.id.next_button)
    private val eyeItem: MenuItem = appBar.menu.findItem(R.id.action_plan_eye)

    fun enterAlignMode() {
        applyMode(isInAlignMode = true)
    }

    fun exitAlignMode() {
        applyMode(isInAlignMode = false)
    }

    /**
     * With a default offset the reset button is shown, otherwise the popup note is shown
     */
    fun setDefaultOffset(hasDefaultOffset: Boolean) {
        // This only swaps the reset button and the note. Calling exitAlignMode later hides the
        // note again.
        when (hasDefaultOffset) {
            true -> {
                alignModeViews.resetButton.setVisible()
                popupNote.setGone()
            }
            false -> {
                alignModeViews.resetButton.setGone()
                popupNote.setVisible()
            }
        }
    }

    /**
     * Share and eye are shown exactly when next is hidden. The align views and compare views are
     * toggled in opposite directions, so only one group shows at a time.
     */
    private fun applyMode(isInAlignMode: Boolean) {
        shareItem.setVisible(!isInAlignMode)
        eyeItem.setVisible(!isInAlignMode)
        nextItem.setVisible(isInAlignMode)
        popupNote.setVisibility(isInAlignMode)
        alignModeViews.setViewsVisible(isInAlignMode)
        compareModeViews.setViewsVisible(!isInAlignMode)
    }

    companion object {
        /**
         * This private extension lets a boolean choose between the setVisible and setGone helpers.
         */
        private fun View.setVisibility(isVisible: Boolean) {
            when (isVisible) {
                true -> setVisible()
                false -> setGone()
            }
        }
    }
}
