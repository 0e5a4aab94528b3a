/*
 * Wraps a SheetMvpViewHelper so a sheet can be shown on the compare screen. The SheetMvpView
 * interface is forwarded to the helper by delegation, and this class adds state save and restore,
 * a zoom-pan size listener, a restriction type and lock or unlock toggles. The companion factory
 * builds the helper with only the main sheet view and a watermark listener that does nothing.
 * Saved state merges the helper's own bundle with the zoom-pan data. On restore, the helper's
 * state is read back at once, but zoom-pan is applied later in a task posted to the navigator.
 */
package net.cydalio.app.features.user.project.plans.compare

import android.os.Bundle
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpView
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpViewCallback
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpViewHelper
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.WatermarkView
import net.cydalio.app.ui.lib.ZoomPanBundleStore
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.views.sheetView.SheetView
import app.sheetview.CompareConfigs
import java.util.UUID

class SheetMvpPresenter(
    private val helper: SheetMvpViewHelper,
    private val appComponent: AppComponent
) : SheetMvpView by helper {

    val sheetDisplayConfig: SheetDisplayConfig
        get() = helper.displayConfig

    /**
     * Computed on every read from the helper's sheet-view-to-viewport scale, so it tracks the
     * current zoom rather than a stored value.
     */
    val zoomLevel: Float
        get() = helper.getSheetViewDimenToViewportScale()

    fun restoreState(savedState: Bundle) {
        helper.restoreSubClassState(savedState)

        val zoomPanData = ZoomPanBundleStore.restoreZoomPan(savedState)
        // Zoom/pan is applied deferred, once the restored state has been processed.
        appComponent.navigator.post {
            helper.applyZoomPanData(zoomPanData)
        }
    }

    fun saveState(): Bundle {
        val selfState = Bundle()
        // The helper may return null, and in that case the bundle holds only the zoom-pan entries.
        val superBundle = helper.saveSubClassState()
        if (superBundle != null) {
            selfState.putAll(superBundle)
        }
        // Written after putAll, so any key shared with the helper's bundle ends up holding the
        // zoom-pan value.
        ZoomPanBundleStore.saveZoomPan(selfState, helper.getZoomPanDataCopy())
        return selfState
    }

    fun setOnZoomPanListener(listener: RestrictiveZoomPanLayout.SizeChangeListener) {
        helper.setRestrictedChildrenSizeChangeListener(listener)
    }

    fun setRestrictionType(restrictionType: RestrictiveZoomPanLayout.RestrictionType) {
        helper.setRestrictionType(restrictionType)
    }

    /**
     * Builds a new config from the current one, keeping its measurement unit but passing false and
     * hiding the toolbar. unlockSheet mirrors this with true and the toolbar shown.
     */
    fun lockSheet() {
        val displayConfig = sheetDisplayConfig
        helper.applyConfig(
            CompareConfigs.createConfig(
                false,
                displayConfig.measurementUnit,
                displayConfig.toolbarDisplayConfig.copy(showToolbar = false)
            )
        )
    }

    fun unlockSheet() {
        val displayConfig = sheetDisplayConfig
        helper.applyConfig(
            CompareConfigs.createConfig(
                true,
                displayConfig.measurementUnit,
                displayConfig.toolbarDisplayConfig.copy(showToolbar = true)
            )
        )
    }

    companion object {
        fun create(
            currentUserId: Long,
            projectId: UUID,
            sheetView: SheetView,
            tilesCacheForHighRes: SheetImageCache,
            tilesCacheForLowRes: SheetImageCache,
            sheetDisplayConfig: SheetDisplayConfig,
            sheetFreshnessAndVersionsManager: SheetFreshnessAndVersionsManager,
            appComponent: AppComponent,
            sheetViewCallback: SheetMvpViewCallback
        ): SheetMvpPresenter {
            val context = sheetView.context
            val watermarkListener = EmptyWatermarkListener()
            // Only the main sheet view is given, and the other four slots are null.
            val sheetViews = SheetMvpViewHelper.SheetViews(sheetView, null, null, null, null)
            val helper = SheetMvpViewHelper(
                context,
                currentUserId,
                projectId,
                tilesCacheForHighRes,
                tilesCacheForLowRes,
                sheetViews,
                false,
                null,
                watermarkListener,
                sheetDisplayConfig,
                sheetFreshnessAndVersionsManager,
                appComponent,
                sheetViewCallback
            )
            return SheetMvpPresenter(helper, appComponent)
        }
    }

    /**
     * Fills the helper's WatermarkView parameter while discarding every mode it is given.
     */
    private class EmptyWatermarkListener : WatermarkView {
        override fun setWatermarkMode(mode: SheetMvpViewConfig.WatermarkMode) {
            // ignore.
        }
    }
}
