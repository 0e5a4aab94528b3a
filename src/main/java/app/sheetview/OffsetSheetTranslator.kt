/*
 * Mirrors each zoom target onto another SheetView, shifting the scroll by the offset scaled to the
 * target scale. It remembers the last shifted result so restoreLastZoomPan can reapply it.
 */
package app.sheetview

import net.cydalio.widgets.layouts.ZoomPanLayout
import net.cydalio.widgets.views.sheetView.SheetView

class OffsetSheetTranslator(sheetToTranslate : SheetView, private val offset : Offset2) : ZoomPanLayout.ZoomTargetListener {

    private val sheetView = sheetToTranslate
    private var lastZoomPanData = CompareConfigs.MutableZoomPanData()

    override fun onZoomTargetSet(validTargetScale: Float, validTargetScrollX: Int, validTargetScrollY: Int, callerIdentification: Int?) {
        // Example: an offset x of 100 at scale 2 with a scroll of 50 gives 250; the product is
        // truncated toward zero before it is added.
        val scrollX = validTargetScrollX + (offset.x * validTargetScale).toInt()
        val scrollY = validTargetScrollY + (offset.y * validTargetScale).toInt()
        sheetView.zoomToTarget(validTargetScale, scrollX, scrollY)

        lastZoomPanData.scale = validTargetScale
        lastZoomPanData.scrollX = scrollX
        lastZoomPanData.scrollY = scrollY
    }

    override fun onScrollApplied() {
        sheetView.refreshContent()
    }

    fun restoreLastZoomPan() {
        sheetView.zoomToTarget(lastZoomPanData.scale, lastZoomPanData.scrollX, lastZoomPanData.scrollY)
    }
}
