package net.cydalio.widgets.views

import android.view.View
import android.view.ViewGroup
import net.cydalio.widgets.views.sheetView.MiscTool

/**
 * Controller for a collection of mutually exclusive tools.
 *
 * Handles state management for which tool should be visible and selected per moment.
 * Tool 的**语义由外层传入**（见 [ToolSelectorCallback]），不在此硬编码 caller 名字。
 */
class ToolSelector<TOOL>(
    collapseExpandView: TwoStateView,
    private val viewToToolMap: Map<View, TOOL>,
    private val toolsContainer: ViewGroup,
    /**
     * 可选。点击工具视图时先交给它判断；返回 true 时由它处理这次点击，不选择工具。
     */
    private val disabledToolHandler: DisabledToolHandler<TOOL>? = null,
    private val callback: ToolSelectorCallback<TOOL>
) : CollapseExpandController.CollapseExpandCallback {

    /**
     * Passes itself as the callback, so expand and collapse changes come back through
     * onStateChanged.
     */
    private val collapseExpandController: CollapseExpandController =
        CollapseExpandController(collapseExpandView, this)

    var selection: Selection2<TOOL> = Selection2(null, null)
        private set

    init {
        // wire up the click listeners for each tool view
        val clickListener = ToolClickListener()
        for (view in viewToToolMap.keys) {
            view.setOnClickListener(clickListener)
        }
        refreshVisibility()
    }

    override fun onStateChanged() {
        // The toolbar has expanded or collapsed
        callback.onToolbarInteraction()
        refreshVisibility()
        // A pressable-only tool is never kept as the selection, so re-announcing it on expand or
        // collapse would report a tool that is not selected.
        if (!isPressableOnly(selection.tool)) {
            notifySelectionChanged()
        }
    }

    fun clearSelection() {
        resetSelection(true)
    }

    /**
     * Deselect is announced before the view is cleared, so the callback still sees the old
     * selection; the general selection-changed event only fires when asked.
     */
    fun resetSelection(shouldFireToolbarStatus: Boolean) {
        callback.onSelectionDeselected()
        selection.view?.contentDescription = null
        setViewSelected(selection.view, false)
        // Reset selection
        selection = Selection2(null, null)
        if (shouldFireToolbarStatus) {
            notifySelectionChanged()
        }
    }

    fun resetAll() {
        // reset the selection, then resync the collapse/expand state
        resetSelection(false)
        syncCollapseExpand()
        notifySelectionChanged()
    }

    /**
     * Returns true only when the view is already selected and its tool is not pressable-only; a
     * pressable-only tool can never be toggled off here.
     */
    fun toggleSelection(view: View, shouldFireToolbarStatusOnSuccess: Boolean): Boolean {
        val tool = viewToToolMap[view]

        // Toggle
        val shouldDeselect = selection.view === view
        val isPressableOnly = isPressableOnly(tool)

        // Can it be deselected?
        if (shouldDeselect && !isPressableOnly) {
            resetSelection(shouldFireToolbarStatusOnSuccess)
            return true
        }
        return false
    }

    fun syncCollapseExpand() {
        collapseExpandController.reset()
    }

    fun notifySelectionChanged() {
        val tool = selection.tool
        if (tool == null) {
            callback.onSelectionCleared()
        } else {
            callback.onToolSelected(tool)
        }
    }

    fun isPressableOnly(tool: TOOL?): Boolean {
        return tool is MiscTool && tool.pressableOnly
    }

    fun setViewSelected(view: View?, active: Boolean) {
        if (view != null && view.isSelected != active) {
            view.isSelected = active
        }
    }

    /**
     * Clears any earlier selection quietly first, so the callback gets a single selection-changed
     * event for the new tool.
     */
    fun select(view: View, tool: TOOL?) {
        resetSelection(false)

        if (tool is MiscTool) {
            // expose the tool's description for accessibility
            view.contentDescription = view.context.getString(tool.descStringRes)
        }

        setViewSelected(view, true)

        selection = Selection2(view, tool)

        notifySelectionChanged()
    }

    private fun refreshVisibility() {
        // The container is shown only while the controller is not expanded, and hidden otherwise.
        toolsContainer.visibility = if (!collapseExpandController.isExpanded()) View.VISIBLE else View.GONE
        if (toolsContainer.visibility == View.VISIBLE) {
            callback.onVisible()
        }
        callback.onRefresh()
    }

    class Selection2<TOOL>(
        val view: View?,
        val tool: TOOL?
    )

    interface ToolSelectorCallback<TOOL> {
        fun onToolbarInteraction() {}
        fun onToolSelected(tool: TOOL)
        fun onRefresh()
        fun onSelectionCleared()
        fun onSelectionDeselected()
        fun onVisible() {}
    }

    interface DisabledToolHandler<TOOL> {
        /**
         * 工具视图被点击时调用。返回 true 表示由 handler 接管这次点击（随后调用 [isDisabled]），
         * 不执行工具选择；返回 false 则按正常流程处理。
         */
        fun handleDisabledTool(tool: TOOL, view: View): Boolean

        /**
         * Called only after handleDisabledTool has returned true for the click.
         */
        fun isDisabled()
    }

    private inner class ToolClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onToolbarInteraction()

            // Look up the tool bound to the clicked view
            val tool: TOOL? = viewToToolMap[v]

            // 重新点击已选工具只是取消选择，不执行任何 action side-effect。
            // Fast-path: 如果只是取消选择，通知选择变化后直接结束。
            if (toggleSelection(v, false)) {
                // toggleSelection was told not to notify, so the change is announced here exactly
                // once.
                notifySelectionChanged()
                return
            }

            // 如果 disabledToolHandler 接管了这次点击，通知它后直接返回，不选择工具。
            if (tool != null
                && disabledToolHandler != null && disabledToolHandler.handleDisabledTool(tool, v)
            ) {
                disabledToolHandler.isDisabled()
                return
            }

            // Undo skips select, so the current selection and its view state stay as they were.
            if (tool == MiscTool.UNDO) {
                // Undo is fired as a one-shot action and never kept as the selection
                callback.onToolSelected(tool)
                return
            }

            select(v, tool)
        }
    }
}
