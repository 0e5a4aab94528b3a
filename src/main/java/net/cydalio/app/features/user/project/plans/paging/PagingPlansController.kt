package net.cydalio.app.features.user.project.plans.paging

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.cydalio.view.MatchContentForPlan
import app.cydalio.view.ParcelableMatchContentForPlan
import app.cydalio.view.TeamType
import app.cydalio.view.toMatchContentForPlan
import app.cydalio.view.toParcelableMatchContentForPlan
import app.markup2.PermissionGuard
import app.plans.history.SheetOperationHistory
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.qrcode.QrCodeDisplayData
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.utils.UriUtils
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.activities.authenticated.CameraActivityForMultiHyperlink
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.specialMentions.MentionsController
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Floorplan
import net.cydalio.models.Hyperlink
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RfiPlan
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole

/**
 * The screen that pages through a project's plans, starting at initialFloorplanId. It hosts
 * PlanPagingView and sends what the view asks for to the host's Navigator.
 */
class PagingPlansController(args: Bundle) :
    UiController<PagingPlansController.Navigator, SearchLayoutBinder>(Navigator::class, args),
    PlanPagingView.PlanViewCallbacks,
    PlanSearchPresenter.UserRoleMapper {

    companion object {
        /**
         * Keys carry the qualified class name so they stay apart from other keys in the Bundle.
         */
        private val KEY_PREFIX = PagingPlansController::class.qualifiedName
        private val PROJECT_ID_KEY = "$KEY_PREFIX#project_id_key"
        private val FLOORPLAN_ID_KEY = "$KEY_PREFIX#floorplan_id_key"
        private val SHEET_ID_KEY = "$KEY_PREFIX#sheet_id_key"
        private val SEARCH_FILTER_PATTERN_KEY = "$KEY_PREFIX#search_filter_pattern_key"
        private val HIGHLIGHT_TASK_ID_KEY = "$KEY_PREFIX#highlight_task_id_key"
        private val HIGHLIGHT_MULTI_HYPERLINK_ID_KEY = "$KEY_PREFIX#highlight_multi_hyperlink_id_key"
        private val PTS_MENTIONS_KEY = "$KEY_PREFIX#pts_mentions_key"

        fun newInstance(
            projectId: UUID,
            teamInfo: TeamType,
            initialFloorplanId: UUID,
            initialSheetId: UUID? = null,
            searchFilterPattern: String?,
            highlightTaskWithId: UUID? = null,
            highlightMultiHyperlinkId: UUID? = null,
            initialPTSMentions: List<MatchContentForPlan>? = null
        ): PagingPlansController {
            val args = Bundle()
            BundleHelper.putUuid(args, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(args, FLOORPLAN_ID_KEY, initialFloorplanId)
            BundleHelper.putUuid(args, SHEET_ID_KEY, initialSheetId)
            BundleHelper.putString(args, SEARCH_FILTER_PATTERN_KEY, searchFilterPattern)
            BundleHelper.putUuid(args, HIGHLIGHT_TASK_ID_KEY, highlightTaskWithId)
            BundleHelper.putUuid(args, HIGHLIGHT_MULTI_HYPERLINK_ID_KEY, highlightMultiHyperlinkId)
            TeamInfoBundles.writeTeamInfo(args, teamInfo)
            initialPTSMentions?.let { mentions ->
                args.putParcelableArrayList(PTS_MENTIONS_KEY,
                    ArrayList(mentions.map { it.toParcelableMatchContentForPlan() }))
            }
            return PagingPlansController(args)
        }

        /**
         * The screen can be shown only while its initial floorplan exists and is not deleted.
         */
        fun hasAccess(args: Bundle, floorplanDao: FloorplanDao): Boolean {
            val floorplanId = BundleHelper.getUuid(args, FLOORPLAN_ID_KEY) ?: return false
            return FloorplanChecker.hasActiveFloorplan(floorplanId, floorplanDao)
        }
    }

    interface Navigator {
        val appBarIconManager: ToolbarActions
        fun openPlanProperties(projectId: UUID, planId: UUID, planName: String, planDesc: String)
        fun openPlanTasks(projectId: UUID, planId: UUID, planName: String)
        fun openPlanFloorplan(projectId: UUID, initialFloorplanId: UUID)
        fun openPlanWithFloorplan(projectId: UUID, initialFloorplanId: UUID)
        fun openSheetCropForFloorplan(floorplanId: UUID, sheetId: UUID, projectId: UUID)
        fun openTask(taskId: UUID, projectId: UUID, isTaskCreation: Boolean)
        fun openRfiByGroup(rfiId: UUID, projectId: UUID, pmGroupId: UUID?)
        fun openHyperlink(projectId: UUID, multiHyperlinkId: UUID, floorplanId: UUID)
        fun openFormFromId(formId: UUID, projectId: UUID, includeInviteUserOption: Boolean, isFormCreation: Boolean)
        fun openForm(formId: UUID, formName: String, formSequenceNumber: Long?, formTemplateName: String,
                     includeInviteUserOption: Boolean, projectId: UUID, isFormCreation: Boolean, isFillableForm: Boolean)
        fun showQrCode(projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID, qrCodeDisplayData: QrCodeDisplayData)
    }

    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val initialFloorplanId = BundleHelper.getUuid(args, FLOORPLAN_ID_KEY)!!
    private val initialSheetId = BundleHelper.getUuid(args, SHEET_ID_KEY)
    private val searchFilterPattern = BundleHelper.getString(args, SEARCH_FILTER_PATTERN_KEY) ?: ""
    private val highlightTaskWithId = BundleHelper.getUuid(args, HIGHLIGHT_TASK_ID_KEY)
    private val highlightMultiHyperlinkId = BundleHelper.getUuid(args, HIGHLIGHT_MULTI_HYPERLINK_ID_KEY)
    private val teamInfo = TeamInfoBundles.readTeamInfo(args) ?: TeamType.NoTeam
    private val initialPTSMentions: List<MatchContentForPlan> =
        args.getParcelableArrayList<ParcelableMatchContentForPlan>(PTS_MENTIONS_KEY)
            ?.map { it.toMatchContentForPlan() } ?: emptyList()

    /** Kept by the controller so operations queued for a sheet outlive a recreated view. */
    private val sheetOperations = SheetOperationHistory()

    override val screenName: String
        get() = "PagingPlansController"

    override fun createUi(): SearchLayoutBinder = SearchLayoutBinder()

    override fun onUiAttached(ui: SearchLayoutBinder) {
        val view = PlanPagingView(
            projectId, currentUserId, ui, initialFloorplanId, initialSheetId, sheetOperations,
            teamInfo, highlightTaskWithId, highlightMultiHyperlinkId,
            appComponent.resourceHelper, appComponent.themeProvider, appComponent,
            callbackTarget?.appBarIconManager ?: NoOpToolbarCallbacks,
            requestRunner(projectId),
            initialPTSMentions.associate { it.floorplanId to it.matchContentList },
            this
        )
        // Plans whose text matched the search are kept even when their names do not match.
        val presenter = PlanSearchPresenter(
            view, presenterKeyDeps, searchFilterPattern,
            presenterKeyDeps.matchersProvider.planFilter(),
            MentionsController(ui.context, projectId),
            initialPTSMentions.map { it.floorplanId },
            this
        )
        presenter.addListener(PlansEventSubscriber(projectId, eventBus, WeakReference(presenter)))
        presenter.addListener(ProjectSubscriber(projectId, eventBus, WeakReference(presenter)))
        view.setPresenter(presenter)
        attachPresenter(presenter)
    }

    override fun mapRole(userRole: ProjectUserRole): PermissionGuard.PermissionCheck =
        cameraController.getTaskService().editPermissionFor(userRole)

    override fun openLinkedUrl(url: String, projectName: String?, planId: UUID?, planName: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openPlanDetails(plan: Plan) {
        callbackTarget?.openPlanProperties(projectId, plan.floorplanInfo.id, plan.floorplanInfo.name,
            plan.floorplanInfo.description ?: "")
    }

    override fun openTask(task: Task, isTaskCreation: Boolean) {
        callbackTarget?.openTask(task.id, projectId, isTaskCreation)
    }

    override fun openRfi(rfiPlan: RfiPlan) {
        callbackTarget?.openRfiByGroup(rfiPlan.rfiId, projectId, null)
    }

    /** A hyperlink leads to another plan or to a form; other targets open nothing here. */
    override fun openHyperlink(hyperlink: Hyperlink) {
        val floorplanId = hyperlink.floorplanId
        val formId = hyperlink.formId
        if (floorplanId != null) {
            callbackTarget?.openPlanWithFloorplan(projectId, floorplanId)
        } else if (formId != null) {
            callbackTarget?.openFormFromId(formId, projectId, false, false)
        }
    }

    override fun deletePlan(plan: Plan) {
        val daos = appComponent.daos
        val userId = currentUserId
        requestRunner(projectId).executeSingle {
            cameraController.getTaskService().deleteFloorplanAndSheets(
                projectId, plan.floorplanInfo.id, userId, appComponent.curationStore,
                daos.floorplanDao, daos.sheetDao, daos.cachedSheetInfoDao, daos.planTextDao,
                daos.projectUserDao, appComponent.auditLog.uploadService
            )
        }
    }

    override fun openMultiHyperlink(multiHyperlink: MultiHyperlink, plan: Plan) {
        callbackTarget?.openHyperlink(projectId, multiHyperlink.id, plan.floorplanInfo.id)
    }

    override fun openTaskList(plan: Plan) {
        callbackTarget?.openPlanTasks(projectId, plan.floorplanInfo.id, plan.floorplanInfo.name)
    }

    override fun navigateBack() {
        router.popController(this)
    }

    override fun shareCropPlan(floorplanId: UUID, sheetId: UUID) {
        callbackTarget?.openSheetCropForFloorplan(floorplanId, sheetId, projectId)
    }

    override fun openFloorplan(initialFloorplanId: UUID?) {
        initialFloorplanId?.let { callbackTarget?.openPlanFloorplan(projectId, it) }
    }

    /** A media link placed on the sheet: the camera takes its first photos, and the link is made with them. */
    override fun onSheetPlaced(posX: Int, posY: Int, forSheet: Sheet) {
        startActivity(CameraActivityForMultiHyperlink.createIntentForNewHyperlink(activity ?: return, projectId, forSheet.id, posX, posY,
            LaunchCameraOptions.OpenCamera))
    }

    override fun openForm(formId: UUID, formName: String, formSequenceNumber: Long?, formTemplateName: String,
                          projectId: UUID, isFormCreation: Boolean, isFillableForm: Boolean) {
        callbackTarget?.openForm(formId, formName, formSequenceNumber, formTemplateName, false, projectId,
            isFormCreation, isFillableForm)
    }

    override fun requestSheetPlacement(posX: Int, posY: Int, forSheet: Sheet) {
        callbackTarget?.openPlanFloorplan(projectId, forSheet.floorplanId ?: return)
    }

    /** Every sheet of the paged plans can be shown here, unlike the crop screen's single sheet. */
    override fun isSheetSelected(sheetId: UUID): Boolean = true

    override fun openPlanQrCode(context: Context, plan: Floorplan, projectName: String) {
        val label = context.getString(R.string.fw_plan)
        callbackTarget?.showQrCode(projectId, QrCodeExportEntityType.PLAN, plan.id,
            QrCodeDisplayData(label, projectName, plan.name, UriUtils.planUrl(plan)))
    }

    override fun openAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink) {
        automaticHyperlink.floorplanId?.let { callbackTarget?.openPlanWithFloorplan(projectId, it) }
    }
}
