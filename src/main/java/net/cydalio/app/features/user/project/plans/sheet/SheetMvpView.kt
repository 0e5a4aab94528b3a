/*
 * Declares the view side of a sheet presenter, extending SheetPresenter.SheetView2 with zoom and
 * pan state that can be read and reapplied, display configuration, selection clearing, loading and
 * sheet visibility.
 */
package net.cydalio.app.features.user.project.plans.sheet

import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.widgets.lib.ZoomPanData

interface SheetMvpView : SheetPresenter.SheetView2 {
    fun getZoomPanData(): ZoomPanData
    fun applyZoomPanData(zoomPanData: ZoomPanData)
    fun applyConfig(config: SheetDisplayConfig)
    fun clearSelection()
    fun hideLoading()
    fun onSheetLoaded()
    fun showSheet(config: SheetMvpViewConfig, sheetCameIntoViewportByExplicitVersionSelection: Boolean)
    fun hideSheet()
}
