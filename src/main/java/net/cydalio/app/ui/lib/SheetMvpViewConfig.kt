/*
 * Bundles the sheet view's watermark mode with its toolbar and zoom-pan settings. Each setting
 * carries a reset flag, and the zoom-pan setting may also carry ZoomPanData, which is null by
 * default.
 */
package net.cydalio.app.ui.lib

import net.cydalio.widgets.lib.ZoomPanData

data class SheetMvpViewConfig(val watermarkMode: WatermarkMode,
                              val toolbarConfig: ToolbarConfig,
                              val zoomPanConfig: ZoomPanConfig) {

    data class ToolbarConfig(val reset: Boolean)
    data class ZoomPanConfig(val reset: Boolean, val zoomPanData: ZoomPanData? = null)
    enum class WatermarkMode {
        HIDE, UNFADED_EVER_PRESENT, FADE_AND_EVER_PRESENT
    }
}
