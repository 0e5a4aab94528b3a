/*
 * Groups a sheet view's toolbar, inlayables and measurements settings into one value.
 */
package net.cydalio.widgets.views.sheetView

data class SheetViewConfig constructor(
        val toolbarConfig: ToolbarConfig,
        val inlayablesConfig: InlayablesConfig,
        val measurementsConfig: MeasurementsConfig
)
