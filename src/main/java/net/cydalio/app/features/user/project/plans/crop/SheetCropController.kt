/*
 * Hosts a crop screen that shows one plan sheet in an MVP sheet view and sends the finished crop
 * to a presenter chosen by purpose. The factory methods store ids and a Purpose in the args
 * bundle, and the constructor reads them back and registers cache lifecycle handling. onAttach
 * then builds a SheetInlayPresenter, picks a bubble, share or RFI app bar purpose, and creates,
 * initializes and configures a SheetController. The presenters hold this controller only through
 * weak references, and dismissal and form creation are forwarded to the host's CropCallback, while
 * most sheet callbacks do nothing.
 */
package net.cydalio.app.features.user.project.plans.crop

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cydalio.view.TeamType
import app.invite2.RfiMapCropPresenter
import app.invite2.SheetCropPresenter
import app.lifecycle.CacheLifecycleListener
import app.prefs.BundleHelper
import app.ui.base.ArgsController
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.sheet.SheetController
import net.cydalio.app.features.user.project.plans.sheet.SheetInlayPresenter
import net.cydalio.app.features.user.project.plans.sheet.SheetOperation
import net.cydalio.app.features.user.project.plans.sheet.SheetViewState
import net.cydalio.app.ui.lib.InlayablesLoadFlags
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessManagerImpl
import net.cydalio.app.ui.lib.SheetLoadFlags
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Hyperlink
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.Project
import net.cydalio.models.RfiPlan
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.widgets.views.sheetView.SheetDisplayMode
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * This class opens a crop map UI with an MVP SheetView inside it.
 */
class SheetCropController(args: Bundle) :
    ArgsController<SheetCropController.CropCallback>(CropCallback::class, args),
    SheetInlayPresenter.SheetCallbacks, CropUploader.UploadCallback, RfiMapCropPresenter.Callbacks,
    SheetCropPresenter.Callbacks {
    /**
     * The sheet callbacks for navigation, detail screens, pickers, selection and progress are
     * empty, so those actions have no effect on the crop screen, and pendingOperation is always
     * null.
     */
    override fun openTask(task: Task, isTaskCreation: Boolean) {}
    override val pendingOperation: SheetOperation?
        get() = null
    override fun openRfi(rfiPlan: RfiPlan) {}
    override fun refreshSheetList() {}
    override fun openHyperlinkDetail(hyperlink: Hyperlink) {}
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.fw_map_crop, container, false)
    override fun setMarkupColor(color: Int?) {}
    /**
     * Dialogs requested by the sheet view are shown through the base controller's displayDialog.
     */
    override fun showDialog(dialog: DialogHandle) {
        displayDialog(dialog)
    }
    override fun openMultiHyperlinkDetail(multiHyperlink: MultiHyperlink) {}
    /**
     * CropUploader.onDismiss reaches this method through its WeakReference to this controller, and
     * closing is left to the host; without a host nothing happens.
     */
    override fun onDismissed() {
        callback?.dismiss()
    }
    override fun refreshAttachments() {}
    override fun showSheetNavigation(posX: Int, posY: Int, forSheet: Sheet) {}
    override fun onFormCreated(
        formId: UUID,
        formName: String,
        formSequenceNumber: Long?,
        formTemplateName: String,
        projectId: UUID,
        isFormCreation: Boolean,
        isFillableForm: Boolean
    ) {
        // isFormCreation is passed through as the caller supplied it.
        callback?.showFormCreation(
            formId,
            formName,
            formSequenceNumber,
            formTemplateName,
            includeInviteUserOption = true,
            projectId = projectId,
            isFormCreation = isFormCreation,
            isFillableForm = isFillableForm
        )
    }
    override fun showSheetPicker(posX: Int, posY: Int, forSheet: Sheet) {}
    override fun showProgress() {}
    override fun enqueueOperation(sheetOp: SheetOperation) {
    }
    override fun openAutomaticHyperlinkDetail(automaticHyperlink: AutomaticHyperlink) {}
    override fun clearSelection() {}
    /** Only the sheet this screen was opened with is shown. */
    override fun isSheetAvailable(sheetId: UUID) = sheetId == this.sheetId

    /**
     * Each `!!` read throws if the key is missing. All three factory methods write the project,
     * sheet, floorplan and purpose keys, so these four reads hold for any instance built through
     * them.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, projectIdKey)!!
    private val sheetId = BundleHelper.getUuid(args, sheetIdKey)!!
    private val floorplanId = BundleHelper.getUuid(args, floorplanIdKey)!!
    private val purpose = BundleHelper.getSerializable<Purpose>(args, cropPurposeKey)!!

    val tag: String
        get() = "SheetCropController"

    /**
     * One subscriber is created per controller for this project and shared by the inlay presenter
     * and whichever purpose presenter onAttach creates.
     */
    private val uiSubscriber: RecordSubscriber = createUiSubscriber(projectId)
    // The two in-memory tile caches, as the paging plans screen passes them: high res, then low res.
    private val sheetImageCache get() = appComponent.resourceHelper
    private val floorplanImageCache get() = appComponent.themeProvider
    /**
     * Wraps twoLevelCache and both tile caches in one CacheLifecycleListener, which the init block
     * below registers.
     */
    private val mapAdapter = CacheLifecycleListener(twoLevelCache, listOf(sheetImageCache, floorplanImageCache))

    /**
     * This init block must stay after mapAdapter's declaration, because initializers run in text
     * order and an earlier init would register a null listener.
     */
    init {
        addLifecycleListener(mapAdapter)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // If the sheet is not in the local database, nothing is built, and the view stays as the
        // bare inflated layout.
        if (daos.sheetDao.findById(sheetId) != null) {
            // canUseForms is false when the project is missing or its flag is not true.
            val canUseForms = daos.projectDao.findById(projectId)?.canUseForms == true
            // The inlay presenter and the sheet controller both act for the current user.
            val sessionId = currentUserId

            val inlayPresenter = SheetInlayPresenter(sessionId, null, subscriberForUi = uiSubscriber, appComponent = appComponent, callbackWr = WeakReference(this))

            // The when is exhaustive over Purpose, so a new constant needs a branch here. The
            // second value of each pair becomes highlightTaskWithId: the task id for BUBBLE, null
            // for SHARE, and the rfiId for RFI.
            val (appBarPurpose: SheetViewState.AppBarSheetState.AppBarPurpose, taskId) = when (purpose) {
                Purpose.BUBBLE -> {
                    // Only newBubbleInstance writes taskIdKey, so this read is done only in the
                    // BUBBLE branch.
                    val taskId = BundleHelper.getUuid(args, taskIdKey)!!
                    val bubblePurpose = SheetViewState.AppBarSheetState.AppBarPurpose.BubblePurpose(taskId, canUseForms,
                        CropUploader(uiSubscriber, appComponent, WeakReference(this)))
                    bubblePurpose to taskId
                }
                Purpose.SHARE -> {
                    (SheetViewState.AppBarSheetState.AppBarPurpose.SharePurpose(floorplanId, projectId, canUseForms,
                        SheetCropPresenter(uiSubscriber, appComponent, WeakReference(this)))
                        to null)
                }
                Purpose.RFI -> {
                    // Only newRfiInstance writes rfiIdKey.
                    val rfiId = BundleHelper.getUuid(args, rfiIdKey)!!
                    val rfiPurpose = SheetViewState.AppBarSheetState.AppBarPurpose.RfiPurpose(rfiId, floorplanId, canUseForms,
                        RfiMapCropPresenter(uiSubscriber, appComponent, WeakReference(this)))
                    rfiPurpose to rfiId
                }
            }

            // Without a host callback, a no-op toolbar stands in for the app bar icon manager.
            val appBarSheetState = SheetViewState.AppBarSheetState(
                sheetMvpViewCallback = inlayPresenter,
                appBarIconManager = callback?.display ?: NoOpToolbarCallbacks.instance,
                purpose = appBarPurpose,
            )

            // The sheet is shown with its toolbar hidden and only restricted tools enabled. Pins
            // and RFI plans are hidden, all six inlayable load flags are on, and units are
            // imperial. High-res tiles come from sheetImageCache and low-res tiles from
            // floorplanImageCache.
            val sheetController = SheetController(view as ViewGroup, sheetId, currentUserId, projectId = projectId,
                floorplanId = floorplanId, selectedTeamInfo = TeamType.NoTeam, highlightTaskWithId = taskId,
                sheetLoadFlags = SheetLoadFlags(InlayablesLoadFlags(true, true, true, true, true, true), shouldLoadActiveOrderedSheets = true, shouldLoadWatchedTasksIdsForUserInPlan = true),
                sheetDisplayConfig = SheetDisplayConfig(
                    toolbarDisplayConfig = SheetDisplayConfig.ToolbarDisplayConfig(showToolbar = false, showFormLinkTool = false, showTaskPinTool = false, showPhotoLinkTool = false, enableOnlyRestrictedTools = true),
                    showPins = false, showRfiPlans = false, false,
                    false, false, false, false,
                    markupConfig = SheetDisplayMode.ShowWithColors(emptySet()), measurementUnit = Project.MeasurementUnit.IMPERIAL
                ),
                tilesCacheForHighRes = sheetImageCache, tilesCacheForLowRes = floorplanImageCache,
                sheetFreshnessAndVersionsManager = SheetFreshnessManagerImpl(), showEdgeEffects = true, appComponent = appComponent,
                sheetMvpViewType = appBarSheetState)
            // initialize runs before applyViewConfig, which hides the watermark and requests a
            // reset of the toolbar and of zoom and pan.
            sheetController.initialize()
            sheetController.applyViewConfig(SheetMvpViewConfig(
                watermarkMode = SheetMvpViewConfig.WatermarkMode.HIDE,
                toolbarConfig = SheetMvpViewConfig.ToolbarConfig(reset = true),
                zoomPanConfig = SheetMvpViewConfig.ZoomPanConfig(reset = true),
            ), false)
            // The loaderManager is attached only after the controller is built and configured.
            attachPresenter(sheetController.loaderManager)
        }
    }

    /**
     * This is the host contract, reached through the base class's nullable callback; every call is
     * made with ?. so a missing host is skipped.
     */
    interface CropCallback {
        /**
         * Closes the crop screen
         */
        fun dismiss()

        /**
         * SheetCropController always passes includeInviteUserOption as true.
         */
        fun showFormCreation(formId: UUID,
                             formName: String,
                             formSequenceNumber: Long?,
                             formTemplateName: String,
                             includeInviteUserOption: Boolean,
                             projectId: UUID,
                             isFormCreation: Boolean,
                             isFillableForm: Boolean)
    
        /** The toolbar actions used by the crop screen */
        val display: ToolbarActions

    }

    /**
     * Each key is prefixed with the class's qualified name, which keeps it apart from other
     * entries in the same bundle.
     */
    companion object {
        private val taskIdKey = "${SheetCropController::class.qualifiedName}.task_id_key"
        private val rfiIdKey = "${SheetCropController::class.qualifiedName}.rfi_id_key"
        private val sheetIdKey = "${SheetCropController::class.qualifiedName}.sheet_id_key"
        private val floorplanIdKey = "${SheetCropController::class.qualifiedName}.floorplan_id_key"
        private val projectIdKey = "${SheetCropController::class.qualifiedName}.project_id_key"
        private val cropPurposeKey = "${SheetCropController::class.qualifiedName}.crop_purpose_key"

        /** Creates a bubble drawing instance */
        fun newBubbleInstance(taskId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID): SheetCropController {
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, taskIdKey, taskId)
            BundleHelper.putUuid(bundle, sheetIdKey, sheetId)
            BundleHelper.putUuid(bundle, floorplanIdKey, floorplanId)
            BundleHelper.putUuid(bundle, projectIdKey, projectId)
            // Purpose goes into the bundle as a Serializable enum, which Java restores by constant
            // name, so renaming a constant breaks bundles saved under the old name.
            BundleHelper.putSerializable(bundle, cropPurposeKey, Purpose.BUBBLE)
            return SheetCropController(bundle)
        }

        /** Creates a new RFI drawing instance */
        fun newRfiInstance(rfiId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID): SheetCropController {
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, rfiIdKey, rfiId)
            BundleHelper.putUuid(bundle, sheetIdKey, sheetId)
            BundleHelper.putUuid(bundle, floorplanIdKey, floorplanId)
            BundleHelper.putUuid(bundle, projectIdKey, projectId)
            BundleHelper.putSerializable(bundle, cropPurposeKey, Purpose.RFI)
            return SheetCropController(bundle)
        }

        /** Creates a new share instance */
        fun newShareInstance(sheetId: UUID, floorplanId: UUID, projectId: UUID): SheetCropController {
            // A share crop stores neither a task id nor an RFI id, and onAttach reads neither for
            // SHARE.
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, sheetIdKey, sheetId)
            BundleHelper.putUuid(bundle, floorplanIdKey, floorplanId)
            BundleHelper.putUuid(bundle, projectIdKey, projectId)
            BundleHelper.putSerializable(bundle, cropPurposeKey, Purpose.SHARE)
            return SheetCropController(bundle)
        }

        /** The motives of opening crop UI */
        enum class Purpose {
            /** For bubble drawing wrapping */
            BUBBLE,

            /** For sharing wrapping */
            SHARE,

            /** For RFI drawing wrapping */
            RFI,
            ;
        }
    }
}
