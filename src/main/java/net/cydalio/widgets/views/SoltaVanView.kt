/*
 * Shows an icon that opens a popup grid of tool choices when tapped, and after a choice shows the
 * chosen tool's icon and description. setToolPackage supplies the tools, the default icon and the
 * callbacks. A click goes through tryShowPopup to showPopup, which builds the PopupWindow lazily
 * and caches it. ToolClickListener handles a tap in the popup: it reports the tool, updates the
 * icon and closes the popup. refreshPopup drops the cached window when the package or view size
 * changes, and shows it again if it was open, so its content matches the anchor's current size.
 */
package net.cydalio.widgets.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.decor.DividerItemDecoration
import app.ui.DensityUtils
import net.cydalio.customViews.R
import net.cydalio.widgets.lib.NoDividerRect
import net.cydalio.widgets.lib.PopupHelper

@Suppress("DEPRECATION")
class SoltaVanView(context: Context, attrs: AttributeSet?) : ImageViewWithCustomState(context, attrs), PopupWindow.OnDismissListener {
    private val clickListener = ToolClickListener()

    private var toolPackage: ToolPackage? = null
    private var toolListener: ToolListener? = null
    private var disabledSelectionListener: DisabledSelectionListener? = null
    private var drawableFactory: DrawableFactory? = null
    /**
     * Colors and thickness start from ToolbarUi values; the divider color defaults to shadowColor.
     * XML attributes read in init can override any of them.
     */
    private var backgroundColor = ToolbarUi.backgroundColor
    private var dividerColor = ToolbarUi.shadowColor
    /**
     * ToolbarUi.strokeWidth converted by DensityUtils.toPixels, while the XML override is already
     * a pixel size.
     */
    private var dividerThickness = DensityUtils.toPixels(context, ToolbarUi.strokeWidth)
    var toolsLocation = Location.LEFT
    private var popupWindow: PopupWindow? = null
    /**
     * Passed unchanged to PopupHelper as the popup's x offset.
     */
    var horizontalOffsetForPopup = 0
    var toolChoicesDisplayDecider: ToolChoicesDisplayDecider? = null
    /**
     * When false, a chosen tool is still reported and the popup still closes, but the icon and
     * description stay as they are.
     */
    var updateUiOnToolSelection = true

    init {
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, R.styleable.SoltaVanView, 0, 0)
            try {
                backgroundColor = a.getColor(R.styleable.SoltaVanView_toolsBgColor, backgroundColor)
                dividerColor = a.getColor(R.styleable.SoltaVanView_toolsDividerColor, dividerColor)
                dividerThickness = a.getDimensionPixelSize(R.styleable.SoltaVanView_toolsDividerThickness, dividerThickness)

                // Only 1 maps to RIGHT; 0, the default, and any other value give LEFT.
                val index = a.getInteger(R.styleable.SoltaVanView_toolsLocation, 0)
                toolsLocation = if (index == 1) {
                    Location.RIGHT
                } else {
                    Location.LEFT
                }
            } finally {
                a.recycle()
            }
        }

        // Goes through super because this class's own setOnClickListener always throws. While
        // isFwDisabled is set, a click notifies disabledSelectionListener instead of opening the
        // popup.
        super.setOnClickListener { v ->
            when (isFwDisabled) {
                true -> disabledSelectionListener?.isDisabled()
                false -> tryShowPopup()
            }
        }
    }

    private fun createPopupWindow(): PopupWindow? {
        return toolPackage?.let {
            // Gives the content the anchor's own width, height, padding and scale type, so popup
            // cells take the same dimensions. Returns null when no package is set.
            val content = ToolChooserContent(it, clickListener, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom, scaleType, dividerColor, dividerThickness, Int.MAX_VALUE, Int.MAX_VALUE)

            val popupWindow = PopupWindow(content.createContent(context), content.contentWidth, content.contentHeight)
            // Focusable plus outside-touchable lets a touch outside the popup dismiss it, which
            // then reaches onDismiss.
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true

            return@let popupWindow
        }
    }

    private fun computeVerticalOffset(rowCount: Int): Int {
        // Integer division picks the row count to lift the popup by, e.g. rowCount 3 gives 2, so
        // the offset is -2*height minus one divider thickness; rowCount 1 gives -height with no
        // divider.
        val middleRowCount = (rowCount + 1) / 2
        // Account for the dividers between the rows the popup is shifted by.
        var totalDividerThickness = dividerThickness * (middleRowCount - 1)
        return -height * middleRowCount - totalDividerThickness
    }

    private fun applyDefaultDrawable() {
        setImageDrawable(drawableFactory?.getDrawableFactory())
    }

    @SuppressLint("RtlHardcoded")
    private fun showPopup() {
        val popupPackage = toolPackage
        // Returns when there is no package or its tool list is empty; in that case onPopupShown is
        // not called.
        if (popupPackage?.toolInfoList?.isEmpty() != false) return
        // Called before the window is created or placed.
        toolListener?.onPopupShown()
        if (popupWindow == null) {
            popupWindow = createPopupWindow()
            // Set only when the window is created, so each cached window reports its dismissal to
            // onDismiss.
            popupWindow?.setOnDismissListener(this)
        }
        val popupWindow = popupWindow
        if (popupWindow != null) {
            val xPixelOffset = horizontalOffsetForPopup
            val yPixelOffset = computeVerticalOffset(popupPackage.rowCount)
            val vPosition = PopupHelper.VerticalPosition.POST_BOTTOM
            // The popup opens on the side given by toolsLocation.
            val hPosition = when(toolsLocation) {
                Location.LEFT -> PopupHelper.HorizontalPosition.PRE_LEFT
                Location.RIGHT -> PopupHelper.HorizontalPosition.POST_RIGHT
            }

            PopupHelper.showAtAnchor(popupWindow, this, hPosition, vPosition, xPixelOffset, yPixelOffset)
        }
    }

    /**
     * Called after the package or the size changes. Dismissing the old window triggers
     * onPopupDismissed, and showPopup then builds a new window and triggers onPopupShown.
     */
    private fun refreshPopup() {
        // Drop the cached popup so it gets rebuilt, and show it again if it was showing.
        val existingPopup = popupWindow
        popupWindow = null
        if ( existingPopup != null && existingPopup.isShowing) {
            existingPopup.dismiss()
            showPopup()
        }
    }

    /**
     * Closes the popup but keeps the cached window, then restores the default icon and clears the
     * description.
     */
    fun reset() {
        contentDescription = null
        popupWindow?.dismiss()
        applyDefaultDrawable()
    }

    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    fun tryShowPopup() {
        // Does nothing while the popup is already showing, so repeated clicks don't show it twice.
        if (popupWindow?.isShowing != true) {
            val shouldDisplay = toolChoicesDisplayDecider?.shouldDisplay(this)
            // If there is no decider, or it said display, then display.
            // Otherwise (returned false), don't display.
            if (shouldDisplay == null || shouldDisplay == true) {
                showPopup()
            }
        }
    }

    /**
     * Replaces every callback and the package together, resets the icon to the default, and
     * rebuilds the popup, reopening it with the new tools if it was open.
     */
    fun setToolPackage(toolPackage: ToolPackage, defaultDrawableFactory: DrawableFactory, listener: ToolListener, disabledToolSelectionListener: DisabledSelectionListener?) {
        drawableFactory = defaultDrawableFactory
        disabledSelectionListener = disabledToolSelectionListener
        this.toolListener = listener
        this.toolPackage = toolPackage
        applyDefaultDrawable()

        refreshPopup()
    }

    override fun onDismiss() {
        toolListener?.onPopupDismissed()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshPopup()
    }

    /**
     * Always throws; clicks are handled by the listener set in init.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        throw UnsupportedOperationException("I don't support on click listeners")
    }

    data class ToolPackage(
        val toolInfoList: List<ToolInfo>,
        val rowCount: Int,
        val colCount: Int,
        val gridLayoutManager: GridLayoutManager,
        val dividerItemDecorationCallback: DividerItemDecoration.DividerRectProvider) {
        companion object {
            /**
             * Always one row with one column per tool: four tools give rowCount 1 and colCount 4.
             * Uses a horizontal grid with span 1 and no divider rects.
             */
            fun createToolPackage(context: Context, toolInfoList: List<ToolInfo>): ToolPackage {
                val colCount = toolInfoList.size
                val gridLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
                return ToolPackage(
                        toolInfoList,
                        1,
                        colCount,
                        gridLayoutManager, NoDividerRect())
            }
        }
    }

    sealed class ToolInfo {
        abstract val tool: Tool
        abstract val drawableFactory: DrawableFactory
        abstract val toolViewDescStringRes: Int
        abstract var isDisabled: Boolean

        data class IconOnly(
                override val tool: Tool,
                override val drawableFactory: DrawableFactory,
                val toolViewId: Int,
                override val toolViewDescStringRes: Int,
                override var isDisabled: Boolean = false) : ToolInfo()

        data class IconAndTitle(
                val title: String,
                override val tool: Tool,
                override val drawableFactory: DrawableFactory,
                val toolViewId: Int,
                override val toolViewDescStringRes: Int,
                override var isDisabled: Boolean = false) : ToolInfo()
    }

    enum class Location {
        LEFT,
        RIGHT,
    }

    interface DrawableFactory {
        fun getDrawableFactory(): Drawable
    }

    interface Tool

    interface ToolListener {
        fun onPopupShown()
        fun onToolSelected(tool: Tool)
        fun onPopupDismissed()
    }

    interface ToolChoicesDisplayDecider {
        fun shouldDisplay(view: SoltaVanView): Boolean
    }

    interface DisabledSelectionListener {
        fun isDisabled()
    }

    private inner class ToolClickListener : OnClickListener {
        override fun onClick(v: View) {
            // Relies on ToolChooserContent storing each cell's ToolInfo under this tag id; the
            // cast throws if the tag is absent or of another type.
            val toolInfo = v.getTag(ToolChooserContent.getToolInfoId()) as ToolInfo
            when (toolInfo.isDisabled) {
                true -> disabledSelectionListener?.isDisabled()
                false -> {
                    toolListener?.onToolSelected(toolInfo.tool)
                    if (updateUiOnToolSelection) {
                        setImageDrawable(toolInfo.drawableFactory.getDrawableFactory())
                        contentDescription = context.getString(toolInfo.toolViewDescStringRes)
                    }
                    // Dismissal runs onDismiss, so onPopupDismissed follows onToolSelected.
                    popupWindow?.dismiss()
                }
            }
        }
    }
}
