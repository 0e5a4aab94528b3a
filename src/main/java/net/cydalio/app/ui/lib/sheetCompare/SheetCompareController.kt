/*
 * Keeps a primary and a secondary sheet view in step in two modes. In align mode the primary is
 * locked and edge-constrained, and a DualSheetZoomPanListener on the secondary ties the two sheets
 * together with an optional offset. In compare mode the primary is unlocked, and an
 * OffsetSheetTranslator on the primary drives the secondary by a fixed offset. Each apply step
 * removes the other mode's listener, so after a mode is entered only one transform is set. Ready
 * calls for the two sheets, in either order, trigger an automatic alignment once both have
 * arrived. A gesture listener on the secondary sheet tells the callback whether the align offset
 * differs from the last computed one.
 */
package net.cydalio.app.ui.lib.sheetCompare

import app.sheetview.CompareConfigs
import app.sheetview.ContentEdgeResolver
import app.sheetview.DualSheetZoomPanListener
import app.sheetview.Offset2
import app.sheetview.OffsetSheetTranslator
import app.sheetview.RestrictiveLayoutZoomPanListener
import net.cydalio.app.features.user.project.plans.compare.SheetMvpPresenter
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.ZoomPanLayout
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.DPadView
import net.cydalio.widgets.views.sheetView.SheetView

class SheetCompareController(
    fwSchedulers: RxSchedulers,
    dPadView: DPadView,
    primarySheetView: SheetView,
    secondarySheetView: SheetView,
    primarySheetBackgroundView: RestrictiveZoomPanLayout,
    callback: SheetCompareCallback,
    primaryMvpView: SheetMvpPresenter
) {

    companion object {
        // zoom/pan applied to the primary sheet when entering compare mode
        private fun createDefaultZoomPanData(): ZoomPanData {
            // Scale 1 with no scroll, which puts the primary sheet back at its origin.
            return ZoomPanData(1f, 0, 0)
        }
    }

    private val primarySheet: SheetView
    private val secondarySheet: SheetView
    private val primaryBackground: RestrictiveZoomPanLayout
    private val callback: SheetCompareCallback
    private val primaryView: SheetMvpPresenter
    /**
     * Both ready flags are only ever set to true here, so once a sheet is ready it stays ready.
     */
    private var primaryReady = false
    private var secondaryReady = false

    /**
     * Last secondary-to-primary offset stored by computeCompareZoom, starting at zero. The gesture
     * listener compares the align offset against this field, not against a mode-entry argument.
     */
    private var offset: Offset2
    /**
     * Non-null only in align mode; its stored offset also decides whether auto alignment runs.
     */
    private var alignTransform: DualSheetZoomPanListener? = null
    /**
     * Non-null only in compare mode.
     */
    private var compareTransform: OffsetSheetTranslator? = null

    init {
        primarySheet = primarySheetView
        secondarySheet = secondarySheetView
        primaryBackground = primarySheetBackgroundView
        this.callback = callback
        primaryView = primaryMvpView
        offset = Offset2(0f, 0f)

        // The primary's background layout follows every zoom and pan of the primary sheet.
        primarySheet.addZoomPanListener(RestrictiveLayoutZoomPanListener(primarySheetBackgroundView))
        // Gesture completion is observed only on the secondary sheet, the one the user moves while
        // aligning.
        secondarySheet.setOnGestureCompleteListener(ZoomGestureListener())

        // The result is not stored, because the pan controller registers itself as the d-pad's
        // listener in its own init.
        SheetPanController.create(dPadView, secondarySheetView, fwSchedulers)

        val boundsConstraints = ContentEdgeResolver()
        // The secondary keeps this edge constraint in both modes. Only the primary's plugins are
        // swapped on mode change.
        secondarySheet.setScrollPlugin(boundsConstraints)
    }

    interface SheetCompareCallback {
        val mode: SheetCompareViewHelper.Mode
        fun applyDefaultOffset(hasDefaultOffset: Boolean)
    }

    fun markPrimaryReady() {
        primaryReady = true
        tryAutoAlign()
    }

    fun markSecondaryReady() {
        // In compare mode this restores the last zoom and pan before alignment is tried. In align
        // mode compareTransform is null and the call is skipped.
        compareTransform?.restoreLastZoomPan()
        secondaryReady = true
        tryAutoAlign()
    }

    /** The sheet's scroll as it would be at the given scale (scroll grows with the zoom). */
    private fun SheetView.scrollXAtScale(scale: Float) = (zoomPanData.scrollX * scale / zoomPanData.scale).toInt()

    /**
     * Same as the X version. For example, scrollY 300 at scale 2 becomes 150 at scale 1.
     */
    private fun SheetView.scrollYAtScale(scale: Float) = (zoomPanData.scrollY * scale / zoomPanData.scale).toInt()

    // stores the secondary-to-primary offset at scale 1 and returns the matching zoom/pan
    private fun computeCompareZoom(): ZoomPanData {
        // Both scrolls are brought to scale 1 before subtracting. For example, secondary scrollX
        // 400 at scale 2 gives 200, primary scrollX 100 at scale 1 gives 100, and the offset is
        // 100.
        val scrollXs = secondarySheet.scrollXAtScale(1f) - primarySheet.scrollXAtScale(1f)
        val scrollYs = secondarySheet.scrollYAtScale(1f) - primarySheet.scrollYAtScale(1f)

        offset = Offset2(scrollXs.toFloat(), scrollYs.toFloat())

        return ZoomPanData(1f, scrollXs, scrollYs)
    }

    // aligns automatically once both sheets are ready in align mode and no offset is set yet
    private fun tryAutoAlign() {
        // Runs only in align mode and only after both sheets have reported ready.
        if (alignTransform != null && primaryReady && secondaryReady) {
            // An offset already held by the align listener, such as one passed into
            // enterAlignMode, is kept rather than recomputed.
            if (alignTransform!!.offset == null) {
                resetSecondaryZoom()
            }
        }
    }

    fun resetSecondaryZoom() {
        // Passes identifier 2, while the gesture path passes 1.
        secondarySheet.applyZoomPanData(computeCompareZoom(), 2)
    }

    /**
     * The primary is locked and both primary layers are edge-constrained before the secondary is
     * moved.
     */
    fun enterAlignMode(offset: Offset2?, animate: Boolean) {
        primaryView.lockSheet()
        primarySheet.setScrollPlugin(ContentEdgeResolver())
        primaryBackground.setScrollPlugin(ContentEdgeResolver())

        // This must come before applyZoomPanData, which reads the new listener's offset.
        applyAlignTransform(offset)
        applyZoomPanData(animate = animate)
    }

    /**
     * Removes the primary's edge constraints and resets the primary to the default zoom and pan.
     */
    fun enterCompareMode(offset: Offset2, animate: Boolean) {
        primaryView.unlockSheet()
        primarySheet.setScrollPlugin(null)
        primaryBackground.setScrollPlugin(null)

        // The translator is attached to the primary before the primary's reset, so that reset also
        // passes through the new listener.
        applyCompareTransform(offset)
        primarySheet.applyZoomPanData(createDefaultZoomPanData(), animate = animate)
    }

    /**
     * Replacing any earlier align listener keeps listeners from stacking across repeated mode
     * entries, and the compare listener is dropped.
     */
    private fun applyAlignTransform(offset: Offset2?) {
        alignTransform?.let { secondarySheet.removeZoomPanListener(it) }
        val resolver = DualSheetZoomPanListener(primarySheet, secondarySheet, offset)
        secondarySheet.addZoomPanListener(resolver)
        alignTransform = resolver
        compareTransform?.let { primarySheet.removeZoomPanListener(it) }
        compareTransform = null
    }

    private fun applyCompareTransform(offset: Offset2) {
        compareTransform?.let { primarySheet.removeZoomPanListener(it) }
        val resolver = OffsetSheetTranslator(secondarySheet, offset)
        primarySheet.addZoomPanListener(resolver)
        compareTransform = resolver
        alignTransform?.let { secondarySheet.removeZoomPanListener(it) }
        alignTransform = null
    }

    private fun applyZoomPanData(callerIdentification: Int? = null, animate: Boolean) {
        // Falls back to a zero offset when no align listener or offset exists.
        val adjustedOffset = alignTransform?.offset ?: CompareConfigs.zeroOffset()
        // Scale 1 with the offset truncated to whole pixels. For example, an offset of (12.7,
        // -3.2) gives scroll (12, -3).
        val zpd = ZoomPanData(1f, adjustedOffset.x.toInt(), adjustedOffset.y.toInt())
        secondarySheet.applyZoomPanData(zpd, callerIdentification, animate)
        // Has the align listener record the zoom and pan just applied.
        alignTransform?.captureZoomPanData()
    }

    /**
     * Inner class, so it reads the controller's current transforms and stored offset at gesture
     * time.
     */
    private inner class ZoomGestureListener : ZoomPanLayout.GestureCompleteListener {
        override fun onGestureComplete() {
            // Gestures in compare mode are ignored.
            if (callback.mode === SheetCompareViewHelper.Mode.ALIGN) {
                val primaryZoomPanData = primarySheet.zoomPanData
                val secondaryZoomPanData = secondarySheet.zoomPanData

                // Acts only while the secondary is within 10 percent of unzoomed, for example at
                // scale 0.95 but not at 1.2.
                if (secondaryZoomPanData.scale in 0.9f..1.1f) {
                    val primaryOffsetTouched =
                        primaryZoomPanData.scrollX != 0 || primaryZoomPanData.scrollY != 0

                    if (primaryOffsetTouched) {
                        // Re-applies the align offset to the secondary, animated and with
                        // identifier 1.
                        applyZoomPanData(1, true)
                    }
                }

                val o = alignTransform?.offset
                if (o != null) {
                    // Reports true when the align offset is not the same as the stored offset, as
                    // judged by isSameAs.
                    callback.applyDefaultOffset(!o.isSameAs(offset))
                }
            }
        }
    }
}
