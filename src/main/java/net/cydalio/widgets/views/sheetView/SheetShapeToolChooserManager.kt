/*
 * Builds a popup chooser offering five shape tools on the given SoltaVanView and relays its events
 * to a ShapeToolActivityListener. The init block creates one icon-only entry per shape and a group
 * icon. It then registers this object as the view's display decider and tool listener, and
 * installs the tool package. From then on the view calls back: showing the popup calls
 * clearShapeTool, dismissing it calls showShapeChooser, and picking an entry passes its wrapped
 * ShapeTool to onShapeToolChosen. Before showing the choices, the view asks shouldDisplay, which
 * answers with the negation of selectShapeTool.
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
 * Handles the logic for the shape tool.
 * Uses [SoltaVanView] to display the tool.
 *
 * @see [ShapeTool] for a list of available shapes.
 */
class SheetShapeToolChooserManager(
        private val toolChooserView: SoltaVanView,
        iconSizeInPx: Int,
        disabledToolSelectionListener: SoltaVanView.DisabledSelectionListener,
        private val shapeToolActivityListener: ShapeToolActivityListener
)
    : SoltaVanView.ToolChoicesDisplayDecider
        , SoltaVanView.ToolListener {

    /**
     * Shape tools as offered to [SoltaVanView], each wrapping a [ShapeTool].
     */
    private enum class PrivateShapeTool(val shapeTool: ShapeTool): SoltaVanView.Tool {
        /**
         * The enum order (cloud, triangle, rectangle, polygon, ellipse) differs from the order of
         * the toolInfos list in init, and that list is what gets handed to the tool package.
         */
        CLOUD(ShapeTool.CLOUD),
        TRIANGLE(ShapeTool.TRIANGLE),
        RECTANGLE(ShapeTool.RECTANGLE),
        POLYGON(ShapeTool.POLYGON),
        ELLIPSE(ShapeTool.ELLIPSE),
    }

    /**
     * Communicates user actions on shape tool choosers.
     */
    interface ShapeToolActivityListener {
        /**
         * Receives the ShapeTool wrapped by the entry the user picked in the popup.
         */
        fun onShapeToolChosen(shapeTool: ShapeTool)
        /**
         * Called from onPopupDismissed each time the popup closes.
         */
        fun showShapeChooser()
        /**
         * Called from onPopupShown when the popup opens, before any pick.
         */
        fun clearShapeTool()

        /**
         * shouldDisplay inverts this result: returning true keeps the choices from being
         * displayed, and returning false lets them show.
         */
        fun selectShapeTool(): Boolean
    }

    // getView() is usable here because toolChooserView is a constructor property, assigned before
    // this init block runs; its context is the receiver for the icon constructors below.
    init {
        with(getView().context) {
            // The same colour and disabled alpha are used for all five shape icons and the group
            // icon.
            val whiteColor = ToolbarUi.whiteColor
            val disabledIconAlpha = ToolbarUi.disabledIconAlpha

            /* Create a tool for each shape */
            val toolInfos = listOf(
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateShapeTool.CLOUD,
                            IconToolChooserItem(this, Icons.Icon.fcv_sheet_tool_shape_cloud, whiteColor, iconSizeInPx, disabledIconAlpha),
                            R.id.tool_shape_cloud,
                            SettingsR.string.fw_desc_tool_shape_cloud
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateShapeTool.RECTANGLE,
                            IconToolChooserItem(this, Icons.Icon.fcv_sheet_tool_shape_rectangle, whiteColor, iconSizeInPx, disabledIconAlpha),
                            R.id.tool_shape_rectangle,
                            SettingsR.string.fw_desc_tool_shape_rectangle
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateShapeTool.ELLIPSE,
                            IconToolChooserItem(this, Icons.Icon.fcv_sheet_tool_shape_ellipse, whiteColor, iconSizeInPx, disabledIconAlpha),
                            R.id.tool_shape_ellipse,
                            SettingsR.string.fw_desc_tool_shape_ellipse
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateShapeTool.TRIANGLE,
                            IconToolChooserItem(this, Icons.Icon.fcv_sheet_tool_shape_triangle, whiteColor, iconSizeInPx, disabledIconAlpha),
                            R.id.tool_shape_triangle,
                            SettingsR.string.fw_desc_tool_shape_triangle
                    ),
                    SoltaVanView.ToolInfo.IconOnly(
                            PrivateShapeTool.POLYGON,
                            IconToolChooserItem(this, Icons.Icon.fcv_sheet_tool_shape_polygon, whiteColor, iconSizeInPx, disabledIconAlpha),
                            R.id.tool_shape_polygon,
                            SettingsR.string.fw_desc_tool_shape_polygon
                    )
            )

            /* Icon for the tool group */
            val groupIcon = IconToolChooserItem(this, Icons.Icon.fcv_sheet_tool_group_shape, whiteColor, iconSizeInPx, disabledIconAlpha)

            /* Finishes configuration for the chooser */
            toolChooserView.toolChoicesDisplayDecider = this@SheetShapeToolChooserManager
            // Passing this object as the ToolListener routes the popup and selection callbacks
            // below to it; disabledToolSelectionListener is handed on unchanged.
            toolChooserView.setToolPackage(
                    SoltaVanView.ToolPackage.createToolPackage(this, toolInfos),
                    groupIcon,
                    this@SheetShapeToolChooserManager,
                    disabledToolSelectionListener
            )
        }
    }

    // region ToolListener

    override fun onPopupShown() {
        shapeToolActivityListener.clearShapeTool()
    }

    override fun onPopupDismissed() {
        shapeToolActivityListener.showShapeChooser()
    }

    override fun onToolSelected(tool: SoltaVanView.Tool) {
        // The cast holds only because every Tool registered in init is a PrivateShapeTool; any
        // other Tool type arriving here would throw ClassCastException.
        shapeToolActivityListener.onShapeToolChosen((tool as PrivateShapeTool).shapeTool)
    }

    // endregion

    // region ToolChoicesDisplayDecider

    override fun shouldDisplay(toolChooserView: SoltaVanView) = !shapeToolActivityListener.selectShapeTool()

    // endregion

    fun getView(): View = toolChooserView

    // The manager keeps no state of its own, so resetting is just the view's reset.
    fun reset() {
        toolChooserView.reset()
    }
}
