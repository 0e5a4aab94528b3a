/*
 * A floating toolbar for marking up bubble photos, built from views inflated by
 * BubblePhotoToolbarViews. The init block wires a text chooser, a colour chooser and a
 * ToolSelector over those views. Events from the choosers are fed back into the ToolSelector's
 * selection state. Selections, resets and dismissals are passed on to an optional
 * ToolbarActivityListener, together with the colour currently chosen.
 */
package net.cydalio.widgets.views.bubblePhotoView

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.DensityUtils
import net.cydalio.widgets.views.ToolSelector
import net.cydalio.widgets.views.ToolSelector.ToolSelectorCallback
import net.cydalio.widgets.views.ToolbarUi
import net.cydalio.widgets.views.sheetView.SheetTextToolChooserManager
import net.cydalio.widgets.views.sheetView.SheetToolColorChooserManager
import net.cydalio.widgets.views.sheetView.TextTool

class BubblePhotoToolbarView(context: Context) : FrameLayout(context),
        SheetTextToolChooserManager.TextToolActivityListener, SheetToolColorChooserManager.ToolColorListener,
        ToolSelectorCallback<BubblePhotoTool> {

    private val toolbarViews = BubblePhotoToolbarViews(context)
    private val textToolChooser: SheetTextToolChooserManager
    private val colorChooser: SheetToolColorChooserManager
    private val toolbar: ToolSelector<BubblePhotoTool>

    /**
     * While this is null, selection, reset and dismiss events are dropped.
     */
    var toolbarActivityListener : ToolbarActivityListener? = null

    init {
        val colorChooserTextColor = ToolbarUi.whiteColor
        val boxSizePx = DensityUtils.viewDpToPx(this, ToolbarUi.largeIconSize)

        // Must run first: the toolbarViews properties are lateinit and set only by inflateToolbar,
        // so reading them earlier throws. The layout is inflated with no parent, so its size is
        // given here.
        addView(toolbarViews.inflateToolbar(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

        textToolChooser = SheetTextToolChooserManager(toolbarViews.textChooserView, boxSizePx, null, this)
        colorChooser = SheetToolColorChooserManager(toolbarViews.colorChooserView, boxSizePx, colorChooserTextColor, ToolbarUi.cornerRadius, null, this)
        // Only these five views map to a MiscTool value. The text and colour choosers are driven
        // through select, toggleSelection and setViewSelected instead.
        toolbar = ToolSelector(toolbarViews.collapseExpandView,
            mapOf<View, MiscTool>(
                Pair(toolbarViews.arrowView, MiscTool.ARROW),
                Pair(toolbarViews.freehandView, MiscTool.FREEHAND),
                Pair(toolbarViews.measurementView, MiscTool.MEASUREMENT),
                Pair(toolbarViews.moveView, MiscTool.MOVE),
                Pair(toolbarViews.trashView, MiscTool.TRASH)),
            toolbarViews.toolsContainer, callback = this)
    }

    interface ToolbarActivityListener {
        fun onToolSelected(tool: BubblePhotoTool, color: Int)
        fun onReset()
        fun onDismiss()
    }

    fun collapseTools() {
        toolbar.resetSelection(true)
    }

    fun resetToolbar() {
        toolbar.syncCollapseExpand()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        // Returning false means this view does not claim the touch, so the rest of the gesture is
        // not delivered here.
        return false
    }

    override fun onDismissed() {
        // The colour anchor is marked selected when its chooser closes, and unselected in
        // onAddPressed.
        toolbar.setViewSelected(colorChooser.anchorView, true)
    }

    override fun clearTextTool() {
        toolbar.select(textToolChooser.getView(), null)
    }

    override fun onTextToolChosen(textTool: TextTool) {
        toolbar.select(textToolChooser.getView(), textTool)
    }

    override fun selectTextTool() : Boolean {
        // The toggle result is returned to the chooser, whereas showTextChooser drops it.
        return toolbar.toggleSelection(textToolChooser.getView(), true)
    }

    override fun onAddPressed() {
        toolbar.setViewSelected(colorChooser.anchorView, false)
    }

    override fun onColorChanged(color: Int) {
        // The new colour is not passed on here. onToolSelected reads it from the colour chooser
        // when a tool is selected.
        toolbar.notifySelectionChanged()
    }

    // The chooser shows its colors while the color tool is not locked.
    override fun isPrivateToolAllowed(): Boolean = !isColorLocked()

    /**
     * Always returns false, so isPrivateToolAllowed is always true.
     */
    fun isColorLocked(): Boolean {
        return false
    }

    override fun onToolSelected(tool: BubblePhotoTool) {
        toolbarActivityListener?.onToolSelected(tool, colorChooser.selectedColor)
    }

    override fun onRefresh() {
        invalidate()
    }

    override fun showTextChooser() {
        toolbar.toggleSelection(textToolChooser.getView(), true)
    }

    override fun onSelectionCleared() {
        toolbarActivityListener?.onDismiss()
    }

    override fun onToolbarInteraction() {
        // Runs the interface's default behaviour first, then reports a reset.
        super<ToolSelectorCallback>.onToolbarInteraction()
        toolbarActivityListener?.onReset()
    }

    override fun onSelectionDeselected() {
        // The text chooser is reset only when the selection being cleared is its own view.
        if (toolbar.selection.view == textToolChooser.getView()) {
            textToolChooser.reset()
        }
    }
}
