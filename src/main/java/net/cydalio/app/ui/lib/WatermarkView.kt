/*
 * Contract for a view whose watermark visibility is set by mode.
 */
package net.cydalio.app.ui.lib

import net.cydalio.app.ui.lib.SheetMvpViewConfig.WatermarkMode

interface WatermarkView {
    fun setWatermarkMode(mode: WatermarkMode)

}
