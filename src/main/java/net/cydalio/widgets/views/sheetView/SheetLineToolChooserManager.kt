/*
 * Configures a SoltaVanView as a popup chooser for the six line tools and relays its events to a
 * LineToolListener. The init block builds one icon entry per tool, each keyed by a private wrapper
 * enum, plus a group icon used as the default drawable. It then registers this object as both the
 * display decider and the tool listener. Whether the chooser displays depends on the inverse of
 * the listener's selection lock, and a chosen wrapper is unwrapped back to the public LineTool
 * before it is passed on. Popup showing and dismissal are forwarded as a cancelled selection and a
 * chooser tap.
 */
package net.cydalio.widgets.views.sheetView

import android.view.View
import app.canvas.widgets.IconToolChooserItem
import net.cydalio.customViews.R
import net.cydalio.settings.R as SettingsR
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolbarUi

/**
 * Wraps a [SoltaVanView] in a way that configures it
 * for creating a [LineTool]
 */
internal class SheetLineToolChooserManager(
        private val toolChooserView: SoltaVanView,
        iconSizeInPx: Int,
        private val lineToolActivityListener: LineToolListener,
        disabledToolSelectionListener: SoltaVanView.DisabledSelectionListener
) : SoltaVanView.ToolChoicesDisplayDecider, SoltaVanView.ToolListener {
    /**
     * Runs once at construction, so the chooser is fully configured before the manager is returned
     * and needs no separate setup call.
     */
    init {
        // Add all the offered line tool options to the tool chooser's "popup tool cluster".
        val context = view.context
        val iconColor = ToolbarUi.whiteColor
        val disabledIconAlpha = ToolbarUi.disabledIconAlpha
        // This list, in this order, is what createToolPackage receives. Each entry's tool must be
        // a PrivateLineTool, because onToolSelected casts every selected tool to that type.
        val tools = listOf(
                SoltaVanView.ToolInfo.IconOnly(
                        tool = PrivateLineTool.STROKE,
                        drawableFactory = IconToolChooserItem(
                                context,
                                Icons.Icon.fcv_sheet_tool_freehand_stroke,
                                iconColor,
                                iconSizeInPx,
                                disabledIconAlpha
                        ),
                        toolViewId = R.id.tool_line_stroke,
                        toolViewDescStringRes = SettingsR.string.fw_desc_tool_line_stroke
                ),
                SoltaVanView.ToolInfo.IconOnly(
                        tool = PrivateLineTool.HIGHLIGHT_THIN,
                        drawableFactory = IconToolChooserItem(
                                context,
                                Icons.Icon.fcv_sheet_tool_freehand_highlight_thin,
                                iconColor,
                                iconSizeInPx,
                                disabledIconAlpha
                        ),
                        toolViewId = R.id.tool_line_highlight_thin,
                        toolViewDescStringRes = SettingsR.string.fw_desc_tool_line_highlight_thin
                ),
                SoltaVanView.ToolInfo.IconOnly(
                        tool = PrivateLineTool.HIGHLIGHT_THICK,
                        drawableFactory = IconToolChooserItem(
                                context,
                                Icons.Icon.fcv_sheet_tool_freehand_highlight_thick,
                                iconColor,
                                iconSizeInPx,
                                disabledIconAlpha
                        ),
                        toolViewId = R.id.tool_line_highlight_thick,
                        toolViewDescStringRes = SettingsR.string.fw_desc_tool_line_highlight_thick
                ),
                SoltaVanView.ToolInfo.IconOnly(
                        tool = PrivateLineTool.LINE,
                        drawableFactory = IconToolChooserItem(
                                context,
                                Icons.Icon.fcv_sheet_tool_line_segment,
                                iconColor,
                                iconSizeInPx,
                                disabledIconAlpha
                        ),
                        toolViewId = R.id.tool_line_line,
                        toolViewDescStringRes = SettingsR.string.fw_desc_tool_line_line
                ),
                SoltaVanView.ToolInfo.IconOnly(
                        tool = PrivateLineTool.MULTI_LINE,
                        drawableFactory = IconToolChooserItem(
                                context,
                                Icons.Icon.fcv_sheet_tool_line_multi_segment,
                                iconColor,
                                iconSizeInPx,
                                disabledIconAlpha
                        ),
                        toolViewId = R.id.tool_line_multi_line,
                        toolViewDescStringRes = SettingsR.string.fw_desc_tool_line_multi_line
                ),
                SoltaVanView.ToolInfo.IconOnly(
                        tool = PrivateLineTool.ARROW,
                        drawableFactory = IconToolChooserItem(
                                context,
                                Icons.Icon.fcv_sheet_tool_line_arrow,
                                iconColor,
                                iconSizeInPx,
                                disabledIconAlpha
                        ),
                        toolViewId = R.id.tool_line_arrow,
                        toolViewDescStringRes = SettingsR.string.fw_desc_tool_line_arrow),
        )
        // Icon for the whole line group, passed as defaultDrawableFactory rather than as a
        // selectable tool.
        val groupTool = IconToolChooserItem(
                context,
                Icons.Icon.fcv_sheet_tool_group_line,
                iconColor,
                iconSizeInPx,
                disabledIconAlpha
        )

        // Makes the chooser ask shouldDisplay below, which consults the listener's selection lock
        // each time.
        toolChooserView.toolChoicesDisplayDecider = this
        // Passes this object as the listener, so the chooser's events reach onToolSelected,
        // onPopupShown and onPopupDismissed below. Disabled selections go to the separate listener
        // supplied to the constructor.
        toolChooserView.setToolPackage(
            toolPackage = SoltaVanView.ToolPackage.createToolPackage(context, tools),
            defaultDrawableFactory = groupTool,
            listener = this,
            disabledToolSelectionListener = disabledToolSelectionListener,
        )
    }

    /**
     * Exposes the wrapped chooser typed as a plain View.
     */
    val view: View
        get() = toolChooserView

    /**
     * Receives chooser events translated into line-tool terms; the manager itself keeps no
     * selection state.
     */
    interface LineToolListener {
        fun isSelectionLocked(): Boolean

        fun onLineToolSelected(lineTool: LineTool)
        fun onToolChooserTapped()
        fun onSelectionCancelled()
    }

    /**
     * Wraps LineTool so that the public enum does not need to implement SoltaVanView.Tool.
     * onToolSelected casts back to this type, so only these values may be registered as tools.
     */
    private enum class PrivateLineTool(val lineTool: LineTool) : SoltaVanView.Tool {
        /**
         * Each entry wraps the LineTool of the same name, and all six LineTool values are covered.
         */
        LINE(LineTool.LINE),
        MULTI_LINE(LineTool.MULTI_LINE),
        ARROW(LineTool.ARROW),
        STROKE(LineTool.STROKE),
        HIGHLIGHT_THIN(LineTool.HIGHLIGHT_THIN),
        HIGHLIGHT_THICK(LineTool.HIGHLIGHT_THICK)
    }

    /**
     * Opening the popup is reported to the listener as a cancelled selection.
     */
    override fun onPopupShown() {
        lineToolActivityListener.onSelectionCancelled()
    }

    override fun onToolSelected(tool: SoltaVanView.Tool) {
        // Example: picking the entry registered with PrivateLineTool.ARROW delivers LineTool.ARROW
        // to the listener.
        lineToolActivityListener.onLineToolSelected((tool as PrivateLineTool).lineTool)
    }

    /**
     * Dismissing the popup is reported as a tap on the chooser, not as a cancellation.
     */
    override fun onPopupDismissed() {
        lineToolActivityListener.onToolChooserTapped()
    }

    /**
     * The lock is read fresh on every query. While the listener reports a locked selection, this
     * returns false.
     */
    override fun shouldDisplay(toolChooserView: SoltaVanView): Boolean {
        return !lineToolActivityListener.isSelectionLocked()
    }

    /**
     * Delegates to SoltaVanView.reset. No tool state is kept in this class.
     */
    fun refreshToolChooser() {
        toolChooserView.reset()
    }
}
