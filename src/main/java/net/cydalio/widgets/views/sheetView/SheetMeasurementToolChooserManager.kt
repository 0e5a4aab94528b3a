/*
 * Drives a SoltaVanView tool chooser that offers measurement tools for a sheet and relays its
 * events to a MeasurementActivityListener. The four tool entries and the group icon are built once
 * at construction. updateTools then installs a package holding only the calibrate tool while the
 * sheet is uncalibrated, or calibrate, line, multi-line and polygon once it is calibrated.
 * isSheetCalibrated records which package is installed, which lets setCalibrated skip redundant
 * rebuilds. Chooser callbacks map one-to-one onto listener calls.
 */
package net.cydalio.widgets.views.sheetView

import android.view.View
import net.cydalio.customViews.R
import net.cydalio.settings.R as SettingsR
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.SoltaVanView
import net.cydalio.widgets.views.ToolbarUi
import app.canvas.widgets.IconToolChooserItem

class SheetMeasurementToolChooserManager(
    private val toolChooserView: SoltaVanView,
    iconSizeInPx: Int,
    private var isSheetCalibrated: Boolean,
    private val disabledToolSelectionListener: SoltaVanView.DisabledSelectionListener,
    private val activityListener: MeasurementActivityListener
) : SoltaVanView.ToolChoicesDisplayDecider, SoltaVanView.ToolListener {
    /**
     * Kept as a field because setMeasurementDisabled changes its isDisabled flag. The same
     * instance appears in both package variants, so the flag carries over when calibration
     * changes.
     */
    private val calibrateTool: SoltaVanView.ToolInfo = SoltaVanView.ToolInfo.IconOnly(
        PrivateMeasurementTool.CALIBRATE,
        IconToolChooserItem(
            this.view.context,
            Icons.Icon.fcv_sheet_tool_measurement_calibrate,
            ToolbarUi.whiteColor,
            iconSizeInPx,
            ToolbarUi.disabledIconAlpha
        ),
        R.id.tool_measure_calibrate,
        SettingsR.string.fw_desc_tool_measure_calibrate
    )

    private val lineTool: SoltaVanView.ToolInfo = SoltaVanView.ToolInfo.IconOnly(
        PrivateMeasurementTool.MEASUREMENT_LINE,
        IconToolChooserItem(
            this.view.context,
            Icons.Icon.fcv_sheet_tool_measurement_line,
            ToolbarUi.whiteColor,
            iconSizeInPx,
            ToolbarUi.disabledIconAlpha
        ),
        R.id.tool_measure_line,
        SettingsR.string.fw_desc_tool_measure_line
    )

    private val multiLineTool: SoltaVanView.ToolInfo = SoltaVanView.ToolInfo.IconOnly(
        PrivateMeasurementTool.MEASUREMENT_MULTI_LINE,
        IconToolChooserItem(
            this.view.context,
            Icons.Icon.fcv_sheet_tool_measurement_multi_line,
            ToolbarUi.whiteColor,
            iconSizeInPx,
            ToolbarUi.disabledIconAlpha
        ),
        R.id.tool_measure_multi_line,
        SettingsR.string.fw_desc_tool_measure_multi_line
    )

    private val polygonTool: SoltaVanView.ToolInfo = SoltaVanView.ToolInfo.IconOnly(
        PrivateMeasurementTool.MEASUREMENT_POLYGON,
        IconToolChooserItem(
            this.view.context,
            Icons.Icon.fcv_sheet_tool_measurement_area,
            ToolbarUi.whiteColor,
            iconSizeInPx,
            ToolbarUi.disabledIconAlpha
        ),
        R.id.tool_measure_polygon,
        SettingsR.string.fw_desc_tool_measure_polygon
    )

    private val groupTool = IconToolChooserItem(
        this.view.context,
        Icons.Icon.fcv_sheet_tool_group_measurement,
        ToolbarUi.whiteColor,
        iconSizeInPx,
        ToolbarUi.disabledIconAlpha
    )

    init {
        // Registered before updateTools installs the first package.
        toolChooserView.toolChoicesDisplayDecider = this

        updateTools(isSheetCalibrated)
    }

    private fun updateTools(sheetCalibrated: Boolean) {
        // For example, updateTools(false) installs only calibrate, while updateTools(true)
        // installs calibrate, line, multi-line and polygon in that order.
        val toolInfoList =
            if (sheetCalibrated) listOf(
                calibrateTool,
                lineTool,
                multiLineTool,
                polygonTool
            ) else listOf<SoltaVanView.ToolInfo>(
                calibrateTool
            )
        // Recorded before the package is installed, so setCalibrated compares against the state
        // the chooser is about to show.
        this.isSheetCalibrated = sheetCalibrated
        toolChooserView.setToolPackage(
            SoltaVanView.ToolPackage.createToolPackage(view.context, toolInfoList),
            groupTool,
            this,
            disabledToolSelectionListener
        )
    }

    /**
     * Only calibrateTool's flag changes; the line, multi-line and polygon entries keep their
     * state. Rebuilding with the stored flag lets the chooser pick up the change without altering
     * which tools are listed.
     */
    fun setMeasurementDisabled(disable: Boolean) {
        calibrateTool.isDisabled = disable
        updateTools(isSheetCalibrated)
    }

    fun setCalibrated(isSheetCalibrated: Boolean) {
        // Rebuilds only on a real change: with false stored, setCalibrated(true) installs the
        // four-tool package, and a repeated setCalibrated(true) does nothing.
        if (this.isSheetCalibrated != isSheetCalibrated) {
            updateTools(isSheetCalibrated)
        }
    }

    override fun onPopupShown() {
        activityListener.onToolbarOpened()
    }

    override fun onToolSelected(tool: SoltaVanView.Tool) {
        // The cast holds because every tool installed by updateTools wraps a
        // PrivateMeasurementTool.
        activityListener.onMeasurementToolSelected((tool as PrivateMeasurementTool).measurementTool)
    }

    override fun onPopupDismissed() {
        activityListener.onCloseRequested()
    }

    /**
     * The chooser is displayed only while the listener reports that tool selection is not blocked.
     */
    override fun shouldDisplay(toolChooserView: SoltaVanView): Boolean {
        return !activityListener.isToolSelectionBlocked()
    }

    fun refresh() {
        toolChooserView.reset()
    }

    val view: View
        get() = toolChooserView

    /**
     * Implements SoltaVanView.Tool so that the chooser never handles MeasurementTool directly;
     * each entry carries the value forwarded to onMeasurementToolSelected.
     */
    private enum class PrivateMeasurementTool(val measurementTool: MeasurementTool) :
        SoltaVanView.Tool {
        CALIBRATE(MeasurementTool.CALIBRATE),
        MEASUREMENT_LINE(MeasurementTool.MEASUREMENT_LINE),
        MEASUREMENT_MULTI_LINE(MeasurementTool.MEASUREMENT_MULTI_LINE),
        MEASUREMENT_POLYGON(MeasurementTool.MEASUREMENT_POLYGON)
    }

    interface MeasurementActivityListener {
        fun onCloseRequested()
        fun isToolSelectionBlocked(): Boolean
        fun onToolbarOpened()
        fun onMeasurementToolSelected(measurementTool: MeasurementTool)
    }
}
