/*
 * A controller for a screen showing one plan sheet's properties. Its arguments are the project,
 * plan and sheet ids plus the plan name and description; newInstance writes them into a Bundle,
 * and the property initialisers read them back when the controller is constructed. When the view
 * attaches, it first wires swipe-to-refresh on the root view, then builds a PlanDetailView. That
 * view goes into a ProjectUserPermissionPresenter, which is fed by a sheet loader and a
 * project-user loader before being attached.
 */
package app.ui.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.hyperlinks.loaders.SheetLoader2
import app.invite2.SheetEditPresenter
import app.plans2.PlanDetailView
import app.prefs.BundleHelper
import app.presenters.ProjectUserPermissionPresenter
import app.project.presenters.ProjectUserLoader
import app.ui.base.ArgsController
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions

class SheetPropertiesController(args: Bundle) : ArgsController<SheetPropertiesController.Host>(Host::class, args) {
  interface Host {
    val settings: ToolbarActions
  }

  /**
   * Each `!!` throws if its key is absent, so construction only succeeds with a Bundle carrying
   * all five keys, as newInstance builds.
   */
  override val projectId: UUID = BundleHelper.getUuid(args, KEY_PROJECT_ID)!!
  private val planId: UUID = BundleHelper.getUuid(args, KEY_PLAN_ID)!!
  private val sheetId: UUID = BundleHelper.getUuid(args, KEY_SHEET_ID)!!
  private val planName: String = BundleHelper.getString(args, KEY_PLAN_NAME)!!
  private val planDesc: String = BundleHelper.getString(args, KEY_PLAN_DESC)!!

  private fun createMvpView(parent: ViewGroup): PlanDetailView {
    // Without an attached host, toolbar actions go to NoOpToolbarCallbacks and do nothing.
    return PlanDetailView(
        parent,
        projectId,
        appComponent,
        planName,
        planDesc,
        host?.settings ?: NoOpToolbarCallbacks.Instance,
        SheetEditPresenter(currentUserId, getRecordSubscriber(projectId), appComponent)
    )
  }

  private fun createPresenter(planDetailView: PlanDetailView): ProjectUserPermissionPresenter {
    val presenter = ProjectUserPermissionPresenter(
        planDetailView,
        appComponent.formatter.getChecklistService()
    )

    val dbScheduler = QueryFactory.createDbScheduler(dbSchedulerSource)
    // Loaders receive the presenter through a WeakReference, so they do not by themselves keep it
    // reachable.
    presenter.addListener(
        SheetLoader2(projectId,planId,sheetId,daosProvider.sheetDao,appComponent.logger, dbScheduler,schedulers.mainThread()!!, WeakReference(presenter))
    )
    // The user loader gets its own db scheduler
    presenter.addListener(
        ProjectUserLoader(
            projectId,
            currentUserId,
            daosProvider.projectUserDao,
            appComponent.logger,
            QueryFactory.createDbScheduler(dbSchedulerSource),
            schedulers.mainThread()!!,
            WeakReference(presenter)
        )
    )

    return presenter
  }

  private fun setupLoader(view: ViewGroup) {
    // A pull-to-refresh reloads data for this controller's project only; plan and sheet ids play
    // no part here.
    refreshController = SwipeRefreshController.FACTORY.createFromRootView(view, {
      loadData(projectId)
    }, projectId = projectId)
  }

  override val controllerName: String
    get() = "SheetPropertiesController"

  override fun createView(
      inflater: LayoutInflater,
      container: ViewGroup
  ): View {

    // Passing false returns the inflated layout without adding it to the container.
    return inflater.inflate(R.layout.fw_sheet_properties, container, false)  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    setupLoader(view as ViewGroup)
    // The view must exist before the presenter, which takes it as a constructor argument.
    attachPresenter(createPresenter(createMvpView(view)))
  }

  companion object Factory {
    /**
     * Prefixing keys with the class's qualified name keeps them apart from other entries in the
     * same Bundle.
     */
    private val BUNDLE_PREFIX = SheetPropertiesController::class.qualifiedName
    private val KEY_PROJECT_ID = "${BUNDLE_PREFIX}#project_id_key"
    private val KEY_PLAN_ID = "${BUNDLE_PREFIX}#plan_id_key"
    private val KEY_SHEET_ID = "${BUNDLE_PREFIX}#sheet_id_key"
    private val KEY_PLAN_NAME = "${BUNDLE_PREFIX}#plan_name_key"
    private val KEY_PLAN_DESC = "${BUNDLE_PREFIX}#plan_desc_key"

    fun newInstance(projectId: UUID, planId: UUID, sheetId: UUID, planName : String, planDesc : String): SheetPropertiesController {
      val bundle = Bundle()
      BundleHelper.putUuid(bundle, KEY_PROJECT_ID, projectId)
      BundleHelper.putUuid(bundle, KEY_PLAN_ID, planId)
      BundleHelper.putUuid(bundle, KEY_SHEET_ID, sheetId)
      BundleHelper.putString(bundle, KEY_PLAN_NAME, planName)
      BundleHelper.putString(bundle, KEY_PLAN_DESC, planDesc)
      return SheetPropertiesController(bundle)
    }
  }
}
