/*
 * Builds a drawing toolbar that sits beside a sheet and routes tool picks from the chooser
 * managers to a host callback. The builder creates the view tree. The chooser managers report back
 * to this class through their listener interfaces, and it forwards each pick to a single
 * ToolSelector, which tracks the selected view and calls back here. After each size change it
 * measures the tree once, then shows every tool, only the indispensable ones, or hides the
 * toolbar, depending on which fits in its height. Host state such as restricted mode, calibration
 * and the default color is pushed in through the public setters.
 */
package net.cydalio.widgets.views.sheetView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.views.ImageViewWithCustomState
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolSelector
import net.cydalio.widgets.views.ToolbarUi
import app.ui.DensityUtils
import app.ui.viewext.ViewUtils

class SheetToolbar(context: Context) : FrameLayout(context),
    SheetLinkToolChooserManager.LinkToolActivityListener,
    SheetShapeToolChooserManager.ShapeToolActivityListener,
    SheetTextToolChooserManager.TextToolActivityListener,
    SheetMeasurementToolChooserManager.MeasurementActivityListener,
    SheetLineToolChooserManager.LineToolListener,
    SoltaVanView.DisabledSelectionListener,
    SheetToolColorChooserManager.ToolColorListener,
    ToolSelector.DisabledToolHandler<Marker>,
    ToolSelector.ToolSelectorCallback<Marker> {
    private val layout = SheetToolbarBuilder(context)
    /**
     * UNKNOWN until the first fitting check succeeds; updateToolbarMode only acts in this state,
     * so the mode is chosen once per instance.
     */
    private var toolbarMode = ToolbarMode.UNKNOWN

    init {
        // The toolbar is as wide as its content and as tall as this frame, so this frame's height
        // is the space the tools must fit in.
        addView(layout.createToolbarView(), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    // The reduced height is the height taken by the indispensable views alone.
    private fun measureHeights(): Bounds {
        // Heights come from the last layout pass, so children that are gone or not yet laid out
        // add 0.
        val fullHeight = measureHeightExcept(this, emptySet())
        // Skipped leaves still add their margins, so the difference is just the indispensable
        // leaves' own heights. Example: full 500 and hidden 320 give reduced 180.
        val hiddenHeight = measureHeightExcept(this, layout.visibleViews)
        return Bounds(fullHeight, (fullHeight - hiddenHeight).coerceAtLeast(0))
    }

    companion object {

        /**
         * Only leaf views are changed; nested ViewGroups keep their own visibility.
         */
        private fun setVisibilityRecursive(parent: ViewGroup, visibility: Int) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is ViewGroup) {
                    setVisibilityRecursive(child, visibility)
                } else {
                    ViewUtils.setVisibilityIfChanged(child, visibility)
                }
            }
        }

        // Leaf views in the set become visible, all other leaf views are gone.
        private fun setVisibilityExceptSet(parent: ViewGroup, indispensableViews: Set<View>) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is ViewGroup) {
                    setVisibilityExceptSet(child, indispensableViews)
                } else {
                    child.visibility = if (indispensableViews.contains(child)) View.VISIBLE else View.GONE
                }
            }
        }

        // Sums the heights, vertical margins and paddings of the hierarchy, leaving out the skipped leaf views.
        private fun measureHeightExcept(parent: ViewGroup, viewsToSkip: Set<View>): Int {
            var height = 0
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                // A nested group adds the sum of its children as if stacked, not its own measured
                // height.
                height += if (child is ViewGroup) {
                    measureHeightExcept(child, viewsToSkip)
                } else {
                    if (viewsToSkip.contains(child)) 0 else child.height
                }
                // Margins are added for every child, skipped or not.
                val layoutParams = child.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    height += layoutParams.topMargin + layoutParams.bottomMargin
                }
            }
            val parentLayoutParams = parent.layoutParams
            // The parent's own margins and padding count too, including those of this frame at the
            // top call.
            if (parentLayoutParams is ViewGroup.MarginLayoutParams) {
                height += parentLayoutParams.topMargin + parentLayoutParams.bottomMargin
            }
            return height + parent.paddingTop + parent.paddingBottom
        }
    }

    /**
     * These initializers run after the first init block and before the one that builds
     * toolSelector; each chooser gets its view from the builder, the large icon size in pixels,
     * and this class as listener.
     */
    private val linkToolChooser = SheetLinkToolChooserManager(layout.linkChooserView, DensityUtils.toPixels(this, ToolbarUi.largeIconSize), this, this)
    private val lineToolChooser = SheetLineToolChooserManager(layout.lineChooserView, DensityUtils.toPixels(this, ToolbarUi.largeIconSize), this, this)
    private val shapeToolChooser = SheetShapeToolChooserManager(layout.shapeChooserView, DensityUtils.toPixels(this, ToolbarUi.largeIconSize), this, this)
    private val textToolChooser = SheetTextToolChooserManager(layout.textChooserView, DensityUtils.toPixels(this, ToolbarUi.largeIconSize), this, this)
    private val measurementToolChooser = SheetMeasurementToolChooserManager(layout.measurementChooserView, DensityUtils.toPixels(this, ToolbarUi.largeIconSize), false, this, this)
    private val colorToolChooser = SheetToolColorChooserManager(layout.colorChooserView, DensityUtils.toPixels(this, ToolbarUi.largeIconSize), ToolbarUi.whiteColor, ToolbarUi.cornerRadius, this, this)

    /**
     * Maps the single-purpose leaf views to MiscTool values; chooser views are not in the map and
     * report their tool through select(view, tool).
     */
    private val toolSelector: ToolSelector<Marker>
    var callback: Callback? = null
    /**
     * Read only when setRestrictedMode runs; setSheetCalibrated does not recompute the measurement
     * chooser's disabled flag.
     */
    private var sheetCalibrated = false


    init {
        toolSelector = ToolSelector(
            layout.collapseExpandView,
            mapOf(
                layout.pinView to MiscTool.PIN,
                layout.markupSymbolView to MiscTool.MARKUP_SYMBOL,
                layout.moveView to MiscTool.MOVE,
                layout.undoView to MiscTool.UNDO,
                layout.trashView to MiscTool.TRASH
            ),
            layout.toolsContainer,
            this,
            this
        )
    }

    fun refreshToolbar() {
        toolSelector.syncCollapseExpand()
    }

    private fun updateToolbarMode() {
        val parentHeight = height
        // A zero height leaves the mode UNKNOWN, so the next size change tries again.
        if (toolbarMode == ToolbarMode.UNKNOWN && parentHeight > 0) {
            val newMode = measureHeights().run {
                when {
                    // Example: parent 400, full 500, reduced 180 gives REDUCED; parent 150 gives
                    // HIDDEN.
                    heightForFullToolbar <= parentHeight -> {
                        showFullToolbar()
                        ToolbarMode.FULL
                    }

                    heightForReducedToolbar <= parentHeight -> {
                        showReducedToolbar()
                        ToolbarMode.REDUCED
                    }

                    else -> {
                        hideToolbar()
                        ToolbarMode.HIDDEN
                    }
                }
            }
            toolbarMode = newMode
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posting defers measuring until after the current layout pass, when child heights are
        // set.
        post {
            updateToolbarMode()
        }
    }

    fun hideToolbar() {
        // INVISIBLE keeps the toolbar's space in the layout.
        visibility = View.INVISIBLE
    }

    /**
     * The host panel is closed before the toggle; the result is whatever toggleSelection returns,
     * which the Boolean overrides pass on.
     */
    private fun selectToolView(v: View) = run {
        callback?.onPanelClosed()
        toolSelector.toggleSelection(v, true)
    }

    fun showFullToolbar() {
        setVisibilityRecursive(layout.toolsContainer, View.VISIBLE)
    }

    private fun showReducedToolbar() {
        setVisibilityExceptSet(layout.toolsContainer, layout.visibleViews)
    }

    interface Callback {
        val defaultColor: Int?
        fun onSheetToolSelected(sheetTool: Marker)
        fun onColorChanged(color: Int)
        fun onPanelClosed()
        fun onClosed()
        fun onToolbarHidden()
    }

    private enum class ToolbarMode {
        FULL, REDUCED, HIDDEN, UNKNOWN
    }

    private class Bounds(val heightForFullToolbar: Int, val heightForReducedToolbar: Int)

    fun selectMarkupSymbol() {
        toolSelector.toggleSelection(layout.markupSymbolView, true)
    }


    override fun onToolChooserTapped() {
        toolSelector.toggleSelection(lineToolChooser.view, true)
    }

    override fun onCloseRequested() {
        toolSelector.toggleSelection(measurementToolChooser.view, true)
    }

    /**
     * Answers by selecting the measurement chooser view and returning the toggle's result.
     */
    override fun isToolSelectionBlocked(): Boolean {
        return selectToolView(measurementToolChooser.view)
    }

    override fun onMeasurementToolSelected(measurementTool: MeasurementTool) {
        toolSelector.select(measurementToolChooser.view, measurementTool)
    }

    override fun onLinkToolSelected(linkTool: LinkTool?) {
        toolSelector.select(linkToolChooser.view, linkTool)
    }

    override fun onToolbarOpened() {
        toolSelector.select(measurementToolChooser.view, null)
    }

    override fun onDismissed() {
        toolSelector.setViewSelected(colorToolChooser.anchorView, false)
    }

    override fun onToolbarInteraction() {
        // Runs the interface's default behaviour first, then refreshes the color chooser and
        // closes the host panel.
        super<ToolSelector.ToolSelectorCallback>.onToolbarInteraction()
        colorToolChooser.refreshChooser()
        callback?.onPanelClosed()
    }

    override fun onColorChanged(color: Int) {
        callback?.onColorChanged(color)
        // Lets the selector react to the new color.
        toolSelector.notifySelectionChanged()
    }

    override fun isDisabled() {
        callback?.onToolbarHidden()
    }

    override fun selectLinkTool(): Boolean {
        return selectToolView(linkToolChooser.view)
    }

    override fun clearLinkTool() {
        toolSelector.select(linkToolChooser.view, null)
    }

    fun resetSelection() =
        toolSelector.resetAll()


    override fun onRefresh() {
        invalidate()
    }

    override fun onSelectionDeselected() {
        // Only the chooser views get a refresh or reset; misc tools and the color chooser need
        // nothing here.
        when (toolSelector.selection.view) {
            linkToolChooser.view -> linkToolChooser.refresh()
            measurementToolChooser.view -> measurementToolChooser.refresh()
            lineToolChooser.view -> lineToolChooser.refreshToolChooser()
            textToolChooser.getView() -> textToolChooser.reset()
            shapeToolChooser.getView() -> shapeToolChooser.reset()
        }
    }

    fun resetTools() {
        toolSelector.clearSelection()
        colorToolChooser.refreshChooser()
    }

    override fun onDetachedFromWindow() {
        // Clears the selection while the views are still attached.
        resetTools()
        super.onDetachedFromWindow()
    }

    fun showComponentPreview(uiComponent: MarkupInlayable) {
        // The preview is 60% of the markup symbol view. Example: 100x80 gives 60x48, drawn into a
        // 70x58 bitmap shifted by 5 so each side gets a 5 pixel border. Before layout the bitmap
        // is 10x10.
        val previewWidth = (layout.markupSymbolView.width * 0.6).toInt()
        val previewHeight = (layout.markupSymbolView.height * 0.6).toInt()
        val bitmapWithPadding = Bitmap.createBitmap(
            previewWidth + 10,
            previewHeight + 10,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmapWithPadding)
        canvas.translate(5f, 5f)
        // This resizes the passed component itself, not a copy.
        uiComponent.setSize(previewWidth, previewHeight)
        uiComponent.draw2(canvas)
        layout.markupSymbolView.setImageBitmap(bitmapWithPadding)
    }

    fun setRestrictedMode(onlyRestrictedTools: Boolean) {
        colorToolChooser.setOnlyPrivate(onlyRestrictedTools)
        // Measurement stays enabled in restricted mode once the sheet is calibrated.
        layout.measurementChooserView.isFwDisabled = onlyRestrictedTools && !sheetCalibrated
        measurementToolChooser.setMeasurementDisabled(onlyRestrictedTools)
        layout.linkChooserView.isFwDisabled = onlyRestrictedTools
    }

    override fun handleDisabledTool(tool: Marker, view: View): Boolean {
        // Short-circuiting means the cast only happens for PIN and TRASH, whose views must be
        // ImageViewWithCustomState.
        return (tool == MiscTool.PIN || tool == MiscTool.TRASH) && (view as ImageViewWithCustomState).isFwDisabled
    }

    override fun onToolSelected(sheetTool: Marker) {
        callback?.onSheetToolSelected(sheetTool)
    }

    override fun onSelectionCancelled() {
        toolSelector.select(lineToolChooser.view, null)
    }

    /**
     * Answers by selecting the line chooser view and returning the toggle's result.
     */
    override fun isSelectionLocked(): Boolean {
        return selectToolView(lineToolChooser.view)
    }

    override fun onLineToolSelected(lineTool: LineTool) {
        toolSelector.select(lineToolChooser.view, lineTool)
    }

    override fun showLinkChooser() {
        toolSelector.toggleSelection(linkToolChooser.view, true)
    }

    fun setMarkupSymbolHidden(shouldHideMarkupSymbolTool: Boolean) {
        layout.setMarkupSymbolExcludedFromToolbar(shouldHideMarkupSymbolTool)
    }

    fun setTaskToolEnabled(enableTaskTool: Boolean) {
        layout.setPinIncludedInToolbar(enableTaskTool)
    }

    override fun onTextToolChosen(textTool: TextTool) {
        toolSelector.select(textToolChooser.getView(), textTool)
    }

    override fun onSelectionCleared() {
        callback?.onClosed()
    }

    fun setLinkToolsEnabled(enableFormLinkTool: Boolean, enablePhotoLinkTool: Boolean) {
        linkToolChooser.updateLinkTools(enableFormLinkTool, enablePhotoLinkTool)
    }

    override fun onVisible() {
        // Does nothing when there is no callback or it has no default color.
        callback?.defaultColor?.let {
            colorToolChooser.selectColor(it)
        }
    }

    fun getSelectedColor(): Int {
        return colorToolChooser.selectedColor
    }

    override fun isPrivateToolAllowed(): Boolean {
        callback?.onPanelClosed()
        // Always allows the tool after closing the host panel.
        return true
    }

    override fun onShapeToolChosen(shapeTool: ShapeTool) {
        toolSelector.select(shapeToolChooser.getView(), shapeTool)
    }

    fun setSheetCalibrated(value: Boolean) {
        sheetCalibrated = value
        // Also recorded locally so a later setRestrictedMode call can use it.
        measurementToolChooser.setCalibrated(value)
    }

    override fun showTextChooser() {
        toolSelector.toggleSelection(textToolChooser.getView(), true)
    }

    override fun onAddPressed() {
        // Marks the color chooser's anchor as selected; onDismissed clears it again.
        toolSelector.setViewSelected(colorToolChooser.anchorView, true)
    }

    override fun selectTextTool(): Boolean {
        return selectToolView(textToolChooser.getView())
    }

    override fun clearTextTool() {
        toolSelector.select(textToolChooser.getView(), null)
    }

    override fun showShapeChooser() {
        toolSelector.toggleSelection(shapeToolChooser.getView(), true)
    }

    override fun selectShapeTool(): Boolean {
        return selectToolView(shapeToolChooser.getView())
    }

    override fun clearShapeTool() {
        toolSelector.select(shapeToolChooser.getView(), null)
    }
}
