/*
 * Builds the sheet-compare controller and compare toolbar from the compare screen's views, and
 * switches the screen between align and compare modes. Acting as the controller's callback, it
 * supplies the current mode and passes default-offset changes on to the toolbar. Ready and reset
 * calls go straight through to the controller. setMode records the mode before anything else, then
 * updates the title, navigation, toolbar and controller for that mode.
 */
package net.cydalio.app.ui.lib.sheetCompare

import app.sheetview.CompareToolbar
import app.sheetview.Offset2
import app.ui.viewext.ThemeColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.compare.CompareSheetsView
import net.cydalio.app.features.user.project.plans.compare.SheetMvpPresenter
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.ToolbarActions

class SheetCompareViewHelper(fwSchedulers: RxSchedulers,
                             primaryMvpView: SheetMvpPresenter,
                             private val ui: CompareSheetsView,
                             private val appBarIconManager: ToolbarActions,
                             private val callback: CompareCloseListener)
    : SheetCompareController.SheetCompareCallback {

    interface CompareCloseListener {
        fun onCloseRequested()
    }

    enum class Mode {
        ALIGN,
        COMPARE,
    }

    /**
     * Declared before init, so the mode is already ALIGN when the controller is built and may read
     * it through this callback.
     */
    override var mode = Mode.ALIGN
        private set

    private val sheetCompareController: SheetCompareController
    private val compareToolbar: CompareToolbar

    init {
        val dPadView = ui.alignModeViews.dPadView
        val primarySheetView = ui.primarySheetView
        val secondarySheetView = ui.secondarySheetView
        val primaryBackgroundView = ui.primarySheetBackgroundView
        // Passes this helper as the controller's callback while the helper's own init is still
        // running.
        this.sheetCompareController = SheetCompareController(fwSchedulers, dPadView, primarySheetView, secondarySheetView, primaryBackgroundView, this, primaryMvpView)

        val touchOrDragNoteView = ui.touchOrDragNoteView
        val alignModeViews = ui.alignModeViews
        val compareModeViews = ui.compareModeViews
        val toolbar = ui.appBar
        // Built from the app bar, the touch-or-drag note and both mode view groups, so mode
        // changes switch all of them together.
        this.compareToolbar = CompareToolbar(toolbar, touchOrDragNoteView, alignModeViews, compareModeViews)
    }

    override fun applyDefaultOffset(hasDefaultOffset: Boolean) {
        compareToolbar.setDefaultOffset(hasDefaultOffset)
    }

    fun onPrimaryReady() {
        sheetCompareController.markPrimaryReady()
    }

    fun onSecondaryReady() {
        sheetCompareController.markSecondaryReady()
    }

    fun resetZoom() {
        sheetCompareController.resetSecondaryZoom()
    }

    /**
     * The mode is stored even when nothing else changes.
     */
    fun setMode(mode: Mode, offset: Offset2?, animate: Boolean) {
        this.mode = mode
        when (mode) {
            Mode.ALIGN -> enterAlignMode(offset, animate)
            // COMPARE needs an offset. With a null offset only the mode is recorded, and the views
            // and controller stay as they were.
            Mode.COMPARE -> offset?.let { enterCompareMode(it, animate) }
        }
    }

    private fun enterAlignMode(offset: Offset2?, animate: Boolean) {
        // Content outside the sheet's children is hidden while aligning and shown again in compare
        // mode.
        ui.primarySheetView.setBackgroundOutsideChildrenVisibility(false)

        ui.appBar.setTitle(R.string.fw_align_sheets)
        // Align mode uses the shared toolbar setup, while compare mode installs its own close
        // action below.
        appBarIconManager.setupToolbar(ui.appBar)

        compareToolbar.enterAlignMode()
        sheetCompareController.enterAlignMode(offset, animate)
    }

    private fun enterCompareMode(offset: Offset2, animate: Boolean) {
        ui.primarySheetView.setBackgroundOutsideChildrenVisibility(true)

        ui.appBar.setTitle(R.string.fw_sheet_compare)
        // Closing from compare mode is left to the CompareCloseListener.
        ui.appBar.setNavigationOnClickListener { view ->
            callback.onCloseRequested()
        }
        ui.appBar.navigationIcon = IconicsDrawable(ui.appBar.context, GoogleMaterial.Icon.gmd_close).actionBar().color(ThemeColors.mainColor(ui.appBar.context)).respectFontBounds(true)

        // The toolbar leaves align mode before the controller switches its transforms.
        compareToolbar.exitAlignMode()
        sheetCompareController.enterCompareMode(offset, animate)
    }

}
