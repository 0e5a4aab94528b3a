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

/**
 * Hosts the bubble photo toolbar. It joins the text and color choosers to a ToolSelector and
 * reports selection changes to toolbarActivityListener.
 */
class BubblePhotoToolbarView(context: Context) : FrameLayout(context),
        BubblePhotoTextSoltaVanManager.TextToolActivityListener, BubblePhotoToolColorChooserManager.ToolColorActivityListener,
        ToolSelectorCallback<BubblePhotoTool> {

    private val toolbarViews = BubblePhotoToolbarViews(context)
    private val textSoltaVan: BubblePhotoTextSoltaVanManager
    private val colorChooser: BubblePhotoToolColorChooserManager
    private val toolbar: ToolSelector<BubblePhotoTool>

    var toolbarActivityListener : ToolbarActivityListener? = null

    init {
        val colorChooserTextColor = ToolbarUi.whiteColor
        val boxSizePx = DensityUtils.viewDpToPx(this, ToolbarUi.largeIconSize)

        // Must run before the managers below are built, because they read lateinit views that
        // inflateToolbar sets.
        addView(toolbarViews.inflateToolbar(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

        textSoltaVan = BubblePhotoTextSoltaVanManager(toolbarViews.textChooserView, boxSizePx, this)
        colorChooser = BubblePhotoToolColorChooserManager(toolbarViews.colorChooserView, boxSizePx, colorChooserTextColor, ToolbarUi.cornerRadius, this)
        // The text and color chooser views are left out of this map. Their selection is driven
        // through the chooser callbacks below.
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
        return false
    }

    override fun onColorToolClosed() {
        toolbar.setViewSelected(colorChooser.view, true)
    }

    override fun onTextToolClosed() {
        toolbar.select(textSoltaVan.view, null)
    }

    override fun onTextToolChosen(textTool: TextTool) {
        toolbar.select(textSoltaVan.view, textTool)
    }

    override fun isTextEditingLocked() : Boolean {
        return toolbar.toggleSelection(textSoltaVan.view, true)
    }

    /**
     * Opening the color chooser deselects its view, and closing it selects the view again.
     */
    override fun onColorToolOpened() {
        toolbar.setViewSelected(colorChooser.view, false)
    }

    override fun onColorChosen(color: Int) {
        toolbar.notifySelectionChanged()
    }

    override fun isColorLocked(): Boolean {
        return false
    }

    override fun onToolSelected(tool: BubblePhotoTool) {
        // The color sent is the chooser's selection at the moment the tool is picked.
        toolbarActivityListener?.onToolSelected(tool, colorChooser.selectedColor)
    }

    override fun onRefresh() {
        invalidate()
    }

    override fun onTextToolOpened() {
        toolbar.toggleSelection(textSoltaVan.view, true)
    }

    override fun getTool() {
        toolbarActivityListener?.onDismiss()
    }

    override fun onSelectionCleared() {
        // Runs the interface's default handling before the listener is told to reset.
        super<ToolSelectorCallback>.onSelectionCleared()
        toolbarActivityListener?.onReset()
    }

    override fun onSelectionDeselected() {
        // Only the text chooser keeps state that needs clearing when it loses selection.
        if (toolbar.selection.selectedView == textSoltaVan.view) {
            textSoltaVan.resetChooser()
        }
    }
}
