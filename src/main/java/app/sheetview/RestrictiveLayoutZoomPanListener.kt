/*
 * Forwards zoom targets to another RestrictiveZoomPanLayout unchanged, applying the zoom when a
 * target is set and committing it once the scroll has been applied.
 */
package app.sheetview

import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.ZoomPanLayout

class RestrictiveLayoutZoomPanListener(private val viewToTranslate: RestrictiveZoomPanLayout)
    : ZoomPanLayout.ZoomTargetListener {

    override fun onZoomTargetSet(validTargetScale: Float, validTargetScrollX: Int, validTargetScrollY: Int, callerIdentification: Int?) {
        viewToTranslate.applyValidZoom(validTargetScale, validTargetScrollX, validTargetScrollY)
    }

    override fun onScrollApplied() {
        viewToTranslate.commitZoomState()
    }
}
