/*
 * Shows the properties screen for one plan, including its name, description, tags and sheet
 * versions, built from Bundle arguments written by newInstance. On attach it installs a
 * swipe-refresh controller, builds the view with a secondary presenter that reports sheet edits
 * back here, then builds the main presenter and binds it. The main presenter is given five
 * listeners for plan events, tag events, project tags, the current project user and the plan's
 * sheets. Each listener holds the presenter only through a WeakReference. Permission checks for
 * adding and deleting tags both go through the same edit permission for the user's role.
 */
package net.cydalio.app.features.user.project.plans.properties

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.ArgsController
import app.markup2.PermissionGuard
import app.prefs.BundleHelper
import app.plans2.EntityTagEventHandler
import app.plans2.PlanEventHandler
import app.plans2.PlanListener
import app.plans2.EntityTagListener
import app.callbacks.ListableListener
import app.projectuser.UserActionListener
import app.hyperlinks.loaders.SheetListener
import net.cydalio.models.EntityTag
import app.data.loaders.TagsLoader
import app.project.presenters.ProjectUserLoader
import app.hyperlinks.loaders.SheetLoader
import forms.FloorplanService
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole

class PlanPropertiesController(args: Bundle) : ArgsController<PlanPropertiesController.PlanPropertiesCallbacks>(PlanPropertiesController.PlanPropertiesCallbacks::class, args),
        PlanPropertiesPresenter2.PlanUpdateListener,
        PlanPropertiesPresenter.PlanPropertiesCallback {
    companion object {
        /**
         * The qualified class name prefixes each key, which keeps these entries apart from keys
         * written by other classes into the same Bundle.
         */
        private val KEY_PREFIX = PlanPropertiesController::class.qualifiedName
        private val PROJECT_ID_KEY = "$KEY_PREFIX#project_id_key"
        private val PLAN_ID_KEY = "$KEY_PREFIX#plan_id_key"
        private val PLAN_NAME_KEY = "$KEY_PREFIX#plan_name_key"
        private val PLAN_DESC_KEY = "$KEY_PREFIX#plan_desc_key"

        /**
         * This is the only shown way to fill the arguments. The properties below use !! on each
         * value, so constructing the controller from a Bundle that lacks any of the four values
         * throws during construction.
         */
        fun newInstance(projectId: UUID, planId: UUID, planName: String, planDesc: String) : PlanPropertiesController {
            val args = Bundle()
            BundleHelper.putUuid(args, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(args, PLAN_ID_KEY, planId)
            BundleHelper.putString(args, PLAN_NAME_KEY, planName)
            BundleHelper.putString(args, PLAN_DESC_KEY, planDesc)
            return PlanPropertiesController(args)
        }
    }

    private val argsProjectId = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val planId = BundleHelper.getUuid(args, PLAN_ID_KEY)!!
    private val planName = BundleHelper.getString(args, PLAN_NAME_KEY)!!
    private val planDesc = BundleHelper.getString(args, PLAN_DESC_KEY)!!

    interface PlanPropertiesCallbacks {
        fun onPlanEdited(projectId:UUID, planId:UUID, sheetId:UUID, planName:String, planDesc:String)
        fun getBarConfig(): ToolbarActions
    }

    /**
     * Fixed name reported for this screen.
     */
    override val screenName: String get() = "PlanPropertiesController"

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fw_plan_properties, container, false)
    }

    override val descriptionLabel: String get() = getString(R.string.fw_description)
    override val tagsLabel: String get() = getString(R.string.fw_tags)
    override val planLabel: String get() = getString(R.string.fw_details)
    override val addTagLabel: String get() = getString(R.string.fw_add_tag)
    override val sheetsLabel: String get() = getString(R.string.fw_versions)
    override val nameLabel: String get() = getString(R.string.fw_plan_name)
    override val projectId: UUID get() = argsProjectId
    override val loadErrorMessage: String get() = getString(R.string.fw_could_not_load_plan)

    /**
     * Falls back to NoOpToolbarCallbacks when no callback target is attached, so the screen always
     * gets toolbar actions. The secondary presenter holds this controller only weakly, so it does
     * not keep the controller reachable.
     */
    private fun createView(view:ViewGroup): PlanPropertiesScreen {
        val projectId = projectId
        val app = appComponent
        val callbacks = callbackTarget
        val toolbar = callbacks?.getBarConfig() ?: NoOpToolbarCallbacks
        val presenter2 = PlanPropertiesPresenter2(userId, createView(projectId), appComponent, WeakReference<PlanPropertiesPresenter2.PlanUpdateListener>(this))
        return PlanPropertiesScreen(view, planName, projectId, planDesc, app, toolbar, presenter2)
    }

    /**
     * Each loader or event handler registered here holds the presenter through a WeakReference.
     * One database scheduler, built from the photo store, and the main-thread project store are
     * shared by the project-user and sheet loaders.
     */
    private fun createPresenter(mvpView: PlanPropertiesScreen): PlanPropertiesPresenter{
        val store = projectStore.mainThread()
        val photoStore = photoStore
        val dbScheduler = QueryListenerFactory.createDbScheduler(photoStore)
        val userId = userId
        val metrics = metricsDeps
        val pres = PlanPropertiesPresenter(mvpView, rolePolicy, userId, metrics, this)
        val projectId = projectId
        val planId = planId
        val dispatcher = dispatcher
        val weak = WeakReference<PlanListener>(pres)
        pres.addListener(PlanEventHandler(projectId, planId, dispatcher, weak))
        val projectId2 = projectId
        val planId2 = planId
        val dispatcher2 = dispatcher
        val weak2 = WeakReference<EntityTagListener>(pres)
        pres.addListener(EntityTagEventHandler(projectId2, planId2, dispatcher2, weak2))
        val projectId3 = projectId
        val dispatcher3 = dispatcher
        val weak3 = WeakReference<ListableListener<Map<UUID, EntityTag>, UUID, EntityTag>>(pres)
        pres.addListener(TagsLoader(projectId3, dispatcher3, weak3))
        val projectId4 = projectId
        val userId2 = this.userId
        val daosProvider = daosProvider
        val projectUserDao = daosProvider.projectUserDao
        val dispatcher4 = dispatcher
        val weak4 = WeakReference<UserActionListener>(pres)
        pres.addListener(ProjectUserLoader(projectId4, userId2, projectUserDao, dispatcher4, dbScheduler, store, weak4))
        val projectId5 = projectId
        val id = planId
        val daosProvider2 = daosProvider
        val sheetDao = daosProvider2.sheetDao
        val dispatcher5 = dispatcher
        val weak5 = WeakReference<SheetListener>(pres)
        pres.addListener(SheetLoader(projectId5, id, sheetDao, dispatcher5, dbScheduler, store, weak5))
        return pres
    }

    /**
     * Fetched from cameraController on each access, not cached.
     */
    private val rolePolicy: FloorplanService get() = cameraController.getTaskService()

    private fun installToolbar(rootView: ViewGroup) {
        val projectId = projectId
        // A pull-to-refresh reloads the project given in the arguments.
        val controller = SwipeRefreshController.createFromRootView(rootView, { loadProject(projectId) }, projectId = projectId)
        addCallbackListener(controller)
    }

    /**
     * super.onAttach runs first, then the refresh controller is installed and the screen and
     * presenter are built, in that order. A new screen and presenter are made on each attach. The
     * root view must be a ViewGroup, or the cast throws.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        installToolbar(view as ViewGroup)
        val screen = createView(view)
        bindPresenter(createPresenter(screen))
    }

    /**
     * Adding and deleting tags use the same edit permission, so a role can either do both or
     * neither.
     */
    override fun canAddTagsFor(userRole: ProjectUserRole): Boolean {
        return PermissionGuard.isAllowed(rolePolicy.editPermissionFor(userRole))
    }

    override fun canDeleteTagsFor(userRole: ProjectUserRole): Boolean {
        return PermissionGuard.isAllowed(rolePolicy.editPermissionFor(userRole))
    }

    /**
     * Sheets without a floorplanId are not reported. A null plan description is sent as an empty
     * string because onPlanEdited takes a non-null String.
     */
    override fun onSheetUpdated(sheet: Sheet, plan: Plan) {
        val flid = sheet.floorplanId
        if (null != flid) {
            callbackTarget?.onPlanEdited(sheet.projectId, flid, sheet.id, plan.floorplanInfo.name, plan.floorplanInfo.description ?: "")
        }
    }
}
