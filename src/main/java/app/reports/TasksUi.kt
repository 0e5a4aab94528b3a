/*
 * Builds the task list's content area on top of BaseSearchLayout: setupContent adds a floating
 * add-task button placed by bottom and end margins, then a ComposeView anchored to the parent's
 * bottom. Both fields are lateinit, so they are usable only after setupContent has run.
 */
package app.reports

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.cydalio.app.R
import net.cydalio.app.ui.lib.BaseSearchLayout

class TasksUi : BaseSearchLayout() {
    override fun RelativeLayout.setupContent() {
        addButtonFullscreenLayout(this)
        addBottomCornerRelativeLayout(this)
    }

    /**
     * Assigned in setupContent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fab: FloatingActionButton
        private set

    private fun addButtonFullscreenLayout(container: RelativeLayout) {
        fab = FloatingActionButton(container.context)
            .apply {
                id = R.id.add_task_button
            }
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.applyBottomEndMargins(container.context)
        container.addView(fab, params)
    }

    lateinit var composeView: ComposeView

    private fun addBottomCornerRelativeLayout(container: RelativeLayout) {
        composeView = ComposeView(container.context)
        // The 0 by 0 params give the view no initial size; it is only anchored to the parent's
        // bottom edge.
        val params = RelativeLayout.LayoutParams(0, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        container.addView(composeView, params)
    }
}
