/*
 * A FrameLayout that builds a BimToolbarView, wires its home button and collapse/expand control,
 * and passes tool choices from a ToolSelector on to an outside ToolbarListener. Clicks go from the
 * views into private handlers and then out through the nullable listener, so no events reach
 * anyone while the listener is unset.
 */
package net.cydalio.bim.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.bim.toolbar.BimToolbarView
import net.cydalio.hps.BimTool
import net.cydalio.widgets.views.ToolSelector

class BimToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ToolSelector.ToolSelectorCallback<BimTool> {

    private val toolbarLayout = BimToolbarView(context)
    private val toolSelector: ToolSelector<BimTool>

    var toolbarActivityListener: ToolbarListener? = null

    interface ToolbarListener {
        fun onToolSelected(selectedTool: BimTool)
        fun onPrimaryAction()
        fun onToolbarReset()
        fun onStateActivated()
    }

    init {
        val rootView = toolbarLayout.createView()
        addView(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

        toolbarLayout.homeView.setOnClickListener { onPrimaryButtonClick() }
        toolbarLayout.collapseExpandView.activeStateOnClickListener = OnClickListener { onStateToggleClick() }

        // Built after the collapse/expand click listener is set, with an empty map and this
        // toolbar as its callback, so chosen tools come back through onToolSelected.
        toolSelector = ToolSelector(
            collapseExpandView = toolbarLayout.collapseExpandView,
            emptyMap(),
            toolsContainer = toolbarLayout.toolsContainer,
            callback = this
        )
    }

    private fun onPrimaryButtonClick() {
        toolbarActivityListener?.onPrimaryAction()
    }

    fun resetTools() {
        toolSelector.syncCollapseExpand()
    }

    private fun onStateToggleClick() {
        // The view's set flag picks the event: when set, onStateActivated is sent; when cleared,
        // onToolbarReset is sent.
        if (toolbarLayout.collapseExpandView.set) {
            toolbarActivityListener?.onStateActivated()
        } else {
            toolbarActivityListener?.onToolbarReset()
        }
    }

    override fun onToolSelected(tool: BimTool) {
        toolbarActivityListener?.onToolSelected(tool)
    }

    override fun onSelectionDeselected() {

    }

    override fun onSelectionCleared() {

    }

    /**
     * Asks for a redraw so the toolbar reflects the selector's current state.
     */
    override fun onRefresh() {
        invalidate()
    }
}
