/*
 * Groups the flags that decide what a sheet view shows: pins, RFI plans, each kind of hyperlink,
 * markup mode and measurement unit, with the toolbar's tool flags nested separately.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.Project
import net.cydalio.widgets.views.sheetView.SheetDisplayMode

data class SheetDisplayConfig(
    val toolbarDisplayConfig: ToolbarDisplayConfig,
    val showPins: Boolean,
    val showRfiPlans: Boolean,
    val showPlanHyperlinks: Boolean,
    val showFormHyperlinks: Boolean,
    val showAttachmentHyperlinks: Boolean,
    val showMultiHyperlinks: Boolean,
    val showAutomaticHyperlinks: Boolean,
    val markupConfig: SheetDisplayMode,
    val measurementUnit: Project.MeasurementUnit
) {

    /**
     * Sets whether the toolbar shows, which link and pin tools it offers, and whether only
     * restricted tools are enabled.
     */
    data class ToolbarDisplayConfig(
        val showToolbar: Boolean,
        val showFormLinkTool: Boolean,
        val showTaskPinTool: Boolean,
        val showPhotoLinkTool: Boolean,
        val enableOnlyRestrictedTools: Boolean,
    )
}
