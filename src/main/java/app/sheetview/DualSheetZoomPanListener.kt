package app.sheetview

import net.cydalio.app.lib.isNear
import net.cydalio.widgets.layouts.ZoomPanLayout
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.sheetView.SheetView

/**
 * [ZoomPanLayout.ZoomTargetListener] which applies the zoom-pan of the secondary [SheetView]
 * to the primary [SheetView], translated by the given offset.
 */
class DualSheetZoomPanListener(
    private val primarySheetView: SheetView,
    private val secondarySheetView: SheetView,
    offset: Offset2?) : ZoomPanLayout.ZoomTargetListener {

    var offset: Offset2? = offset
        private set

    private lateinit var lastZoomPanData: ZoomPanData

    init {
        captureZoomPanData()
    }

    override fun onZoomTargetSet(
        validTargetScale: Float,
        validTargetScrollX: Int,
        validTargetScrollY: Int,
        callerIdentification: Int?) {

        when (callerIdentification) {
            // Caller 2 resets the offset: the secondary's unscaled scroll becomes the offset, and the
            // primary goes to scroll 0,0.
            2 -> {
                // Take the current scroll as the new offset and reset the primary view's scroll
                offset = Offset2(
                    x = validTargetScrollX.toFloat() / validTargetScale,
                    y = validTargetScrollY.toFloat() / validTargetScale
                )

                primarySheetView.zoomToTarget(validTargetScale, 0, 0)
            }

            else -> {
                // Apply the zoom-pan to the primary sheet, translated by the offset
                offset?.let{ off ->
                    when (callerIdentification) {
                        // Caller 1 applies the stored offset as it is.
                        1 -> {
                            // Keep the offset as it is
                        }

                        else -> {
                            // Check if the scale did not change
                            if (validTargetScale.isNear(lastZoomPanData.scale, 0.0001f)) {
                                // Modify the offset so the scroll applied below follows the observed change
                                off.x = off.x - (lastZoomPanData.scrollX / lastZoomPanData.scale - validTargetScrollX / validTargetScale)
                                off.y = off.y - (lastZoomPanData.scrollY / lastZoomPanData.scale - validTargetScrollY / validTargetScale)
                            }
                        }
                    }

                    // Subtracts, where OffsetSheetTranslator adds, the scaled offset; the product
                    // is truncated toward zero.
                    val scrollX = validTargetScrollX - (off.x * validTargetScale).toInt()
                    val scrollY = validTargetScrollY - (off.y * validTargetScale).toInt()
                    primarySheetView.zoomToTarget(validTargetScale, scrollX, scrollY)
                }
            }
        }

        // Recorded for every caller, including when there is no offset, so the next pan is
        // measured from this target.
        lastZoomPanData = ZoomPanData(validTargetScale, validTargetScrollX, validTargetScrollY)
    }

    override fun onScrollApplied() {
        primarySheetView.refreshContent()
    }

    /**
     * Captures the current zoom and pan of the secondary sheet view.
     */
    fun captureZoomPanData() {
        // Copied into a new object so later changes to the secondary's own data do not affect the
        // stored values.
        secondarySheetView.zoomPanData.let { zoomPanData ->
            lastZoomPanData = ZoomPanData(
                zoomPanData.scale,
                zoomPanData.scrollX,
                zoomPanData.scrollY
            )
        }
    }

    companion object
}
