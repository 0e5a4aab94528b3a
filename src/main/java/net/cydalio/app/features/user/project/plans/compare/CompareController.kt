package net.cydalio.app.features.user.project.plans.compare

import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import app.cydalio.view.TeamType
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.hyperlinks.loaders.SheetLoader2
import app.project.presenters.ProjectUserLoader
import app.sheetview.CompareConfigs
import app.sheetview.NoOpSheetActionListener
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.AppComponent2
import net.cydalio.app.features.user.project.plans.sheet.SheetController
import net.cydalio.app.features.user.project.plans.sheet.SheetViewState
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.InlayablesLoadFlags
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SheetCropSharer
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessManagerImpl
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SheetLoadFlags
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.Project
import net.cydalio.models.Sheet
import net.cydalio.widgets.views.sheetView.SheetView

/**
 * Compares two sheets picked in the plan sheet selection: both are loaded into one overlay screen
 * (SheetComparePresenterView), first to align them, then to compare.
 */
class CompareController(args: Bundle) :
    UiController<CompareController.Callback, CompareSheetsView>(Callback::class, args),
    SheetComparePresenterView.SheetCompareCallback {

    interface Callback {
        val appBarIconManager: ToolbarActions

        /** Leaves the compare screen together with the sheet selection that opened it. */
        fun popToPreviousTag()
    }

    private val primaryFloorplanId = BundleHelper.getUuid(args, PRIMARY_FLOORPLAN_ID_KEY)!!
    private val primarySheetId = BundleHelper.getUuid(args, PRIMARY_SHEET_ID_KEY)!!
    private val secondaryFloorplanId = BundleHelper.getUuid(args, SECONDARY_FLOORPLAN_ID_KEY)!!
    private val secondarySheetId = BundleHelper.getUuid(args, SECONDARY_SHEET_ID_KEY)!!
    private val primaryFloorplanName = BundleHelper.getString(args, PRIMARY_NAME_KEY).orEmpty()
    private val secondaryFloorplanName = BundleHelper.getString(args, SECONDARY_NAME_KEY).orEmpty()

    /** Without a project id in the args, the primary sheet's project is used. */
    override val projectId: UUID? =
        BundleHelper.getUuid(args, PROJECT_ID_KEY) ?: appComponent.daos.sheetDao.findById(primarySheetId)?.projectId

    override val controllerName: String
        get() = "CompareController"

    override fun createUi() = CompareSheetsView()

    override fun onUiAttached(ui: CompareSheetsView) {
        val projectId = projectId ?: return
        val caches = (appComponent as AppComponent2).environment
        val primary = createSheetController(ui.primarySheetView, projectId, primaryFloorplanId, primarySheetId,
            caches.primaryInMemoryTilesCacheForHighRes, caches.primaryInMemoryTilesCacheForLowRes)
        val secondary = createSheetController(ui.secondarySheetView, projectId, secondaryFloorplanId, secondarySheetId,
            caches.secondaryInMemoryTilesCacheForHighRes, caches.secondaryInMemoryTilesCacheForLowRes)
        val compareView = SheetComparePresenterView(
            projectId, host?.appBarIconManager ?: return, primaryFloorplanName, secondaryFloorplanName,
            primary.mvpView as SheetMvpPresenter, secondary.mvpView as SheetMvpPresenter, ui, appComponent, this
        )
        attachPresenter(
            SheetComparePresenter(compareView, primarySheetId, secondarySheetId, listOf(primary.loaderManager, secondary.loaderManager)).apply {
                val dbScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader)
                addListener(ProjectSubscriber(projectId, eventBus, WeakReference(this)))
                addListener(ProjectUserLoader(projectId, currentUserId, daos.projectUserDao, eventBus, dbScheduler, schedulers.mainThread(), WeakReference(this)))
                for ((floorplanId, sheetId) in listOf(primaryFloorplanId to primarySheetId, secondaryFloorplanId to secondarySheetId)) {
                    addListener(SheetLoader2(projectId, floorplanId, sheetId, daos.sheetDao, eventBus, dbScheduler, schedulers.mainThread(), WeakReference(this)))
                }
            }
        )
    }

    /** Each sheet shows its pins, markups and links but takes no edits. */
    private fun createSheetController(
        sheetView: SheetView, projectId: UUID, floorplanId: UUID, sheetId: UUID,
        highRes: SheetImageCache, lowRes: SheetImageCache
    ) = SheetController(
        sheetView.parent as ViewGroup, sheetId, currentUserId, projectId, floorplanId, TeamType.NoTeam,
        sheetLoadFlags = SheetLoadFlags(InlayablesLoadFlags(true, true, true, true, true, true), false, false),
        sheetDisplayConfig = CompareConfigs.createConfig(
            false,
            daos.projectDao.findById(projectId)?.measurementUnit ?: Project.MeasurementUnit.IMPERIAL,
            SheetDisplayConfig.ToolbarDisplayConfig(false, false, false, false, true)
        ),
        tilesCacheForHighRes = highRes, tilesCacheForLowRes = lowRes,
        sheetFreshnessAndVersionsManager = SheetFreshnessManagerImpl(), showEdgeEffects = false,
        appComponent = appComponent,
        sheetMvpViewType = SheetViewState.CompareSheetState(sheetView, NoOpSheetActionListener())
    )

    override fun onCloseRequested() {
        host?.popToPreviousTag()
    }

    override fun shareBitmap(sheetBitmap: Bitmap) {
        val activity = activity ?: return
        val projectId = projectId ?: return
        SheetCropSharer.shareSheetCrop(activity, getSubscriberForUi(projectId), sheetBitmap, primaryFloorplanId, appComponent, projectId)
    }

    // Positions are picked only through the sheets' actions, which this screen does not take
    // (NoOpSheetActionListener), so no position reaches these.
    override fun selectPosition(posX: Int, posY: Int, forSheet: Sheet) {}

    override fun confirmPosition(posX: Int, posY: Int, forSheet: Sheet) {}

    companion object {
        private val CLASS_NAME = CompareController::class.qualifiedName
        private val PROJECT_ID_KEY = "$CLASS_NAME.project_id_key"
        private val PRIMARY_FLOORPLAN_ID_KEY = "$CLASS_NAME.primary_floorplan_id_key"
        private val PRIMARY_SHEET_ID_KEY = "$CLASS_NAME.primary_sheet_id_key"
        private val SECONDARY_FLOORPLAN_ID_KEY = "$CLASS_NAME.secondary_floorplan_id_key"
        private val SECONDARY_SHEET_ID_KEY = "$CLASS_NAME.secondary_sheet_id_key"
        private val PRIMARY_NAME_KEY = "$CLASS_NAME.primary_floorplan_name_key"
        private val SECONDARY_NAME_KEY = "$CLASS_NAME.secondary_floorplan_name_key"

        fun newInstance(
            projectId: UUID?,
            primaryFloorplanId: UUID,
            primarySheetId: UUID,
            secondaryFloorplanId: UUID,
            secondarySheetId: UUID,
            primaryFloorplanName: String,
            secondaryFloorplanName: String
        ) = CompareController(Bundle().apply {
            projectId?.let { BundleHelper.putUuid(this, PROJECT_ID_KEY, it) }
            BundleHelper.putUuid(this, PRIMARY_FLOORPLAN_ID_KEY, primaryFloorplanId)
            BundleHelper.putUuid(this, PRIMARY_SHEET_ID_KEY, primarySheetId)
            BundleHelper.putUuid(this, SECONDARY_FLOORPLAN_ID_KEY, secondaryFloorplanId)
            BundleHelper.putUuid(this, SECONDARY_SHEET_ID_KEY, secondarySheetId)
            BundleHelper.putString(this, PRIMARY_NAME_KEY, primaryFloorplanName)
            BundleHelper.putString(this, SECONDARY_NAME_KEY, secondaryFloorplanName)
        })
    }
}
