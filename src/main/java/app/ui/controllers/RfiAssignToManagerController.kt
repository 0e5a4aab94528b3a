/*
 * Lets the user assign an RFI to a manager. The controller rebuilds its RFI id, project id and
 * optional PM group id from a Bundle. On attach it first installs a swipe-refresh controller that
 * reloads the project. It then creates an RfiAssignView and a FatRfiPresenter that registers two
 * loaders: one for the RFI and one for the candidate managers. The view receives this controller
 * as its Dismissible, so calling dismiss pops the controller off the router.
 */
package app.ui.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.loaders.PmManagersLoader
import app.data.loaders.RfiLoader2
import app.presenters.FatRfiPresenter
import app.prefs.BundleHelper
import app.ui.base.ArgsController
import app.ui.base.presenter
import net.cydalio.app.R
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.mvpViews.RfiAssignView
import java.lang.ref.WeakReference
import java.util.UUID

class RfiAssignToManagerController : ArgsController<RfiAssignToManagerController.Dependencies>,
    RfiAssignView.Dismissible {

  override val controllerName: String
    get() = "RfiAssignToManagerController"

  override val projectId: UUID
  private val rfiId: UUID
  private val pmGroupId: UUID?

  constructor(args: Bundle) : super(Dependencies::class, args) {
    rfiId = BundleHelper.getUuid(args, rfiIdKey)!!
    projectId = BundleHelper.getUuid(args, projectIdKey)!!
    // There is no !! here, so the PM group id may be null; the managers loader is given that null
    // unchanged.
    pmGroupId = BundleHelper.getUuid(args, pmGroupIdKey)
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(R.layout.fw_rfi_assign_to_manager, container, false)
  }

  private fun createAssignView(view: ViewGroup): RfiAssignView {
    return RfiAssignView(currentUserId,
        view,
        getRecordSubscriber(projectId),
        appComponent,
        dependencies?.getOptions() ?: NoOpToolbarCallbacks.instance,
        this)
  }

  /**
   * The currentUserId parameter shadows the inherited property, but onAttach passes that same
   * property, so both hold the same value.
   */
  private fun createPresenter(mvpView: RfiAssignView, currentUserId: Long,
                              pmGroupId: UUID?): FatRfiPresenter {
    val result = FatRfiPresenter(mvpView)
    val dao = appComponent.daos
    val eventBus = appComponent.logger
    // One background scheduler is created per presenter and shared by both loaders, while results
    // are delivered on the app's main-thread scheduler.
    val backgroundScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader)
    val foregroundScheduler = appComponent.config.mainThread()

    // Both loaders reach the presenter only through a WeakReference, so they do not keep it
    // reachable after the controller drops it.
    val rfiLoader = RfiLoader2(rfiId, projectId, currentUserId, dao.rfiDao, eventBus,
        backgroundScheduler, foregroundScheduler, WeakReference(result))
    result.addListener(rfiLoader)

    val managersLoader = PmManagersLoader(rfiId, pmGroupId, projectId, dao.projectUserDao,
        eventBus, backgroundScheduler, foregroundScheduler, WeakReference(result))
    result.addListener(managersLoader)

    return result
  }

  private fun setupLoader(rootView: ViewGroup) {
    val controller = SwipeRefreshController.FACTORY.createFromRootView(
        rootView, { loadProject(projectId) }, projectId = projectId)
    refreshController = controller
  }

  override fun dismiss() {
    router.popCurrentController()
  }

  override fun onAttach(view: View) {
    super.onAttach(view)

    val group = view as ViewGroup
    // The refresh controller is set up before the presenter, and both are rebuilt on every attach.
    setupLoader(group)

    presenter = createPresenter(createAssignView(group), currentUserId, pmGroupId)
  }

  interface Dependencies {
    fun getOptions(): ToolbarActions?
  }

  companion object {

    /**
     * These keys join the name with "." instead of "#"; a Bundle is only read by the same class
     * that wrote it, so the keys stay consistent.
     */
    private val rfiIdKey = RfiAssignToManagerController::class.qualifiedName + ".rfi_id_key"
    private val projectIdKey = RfiAssignToManagerController::class.qualifiedName + ".project_id_key"
    private val pmGroupIdKey = RfiAssignToManagerController::class.qualifiedName + ".pm_group_id_key"

    fun newInstance(
        rfiId: UUID, projectId: UUID, pmGroupId: UUID?): RfiAssignToManagerController {
      val args = Bundle()
      BundleHelper.putUuid(args, rfiIdKey, rfiId)
      BundleHelper.putUuid(args, projectIdKey, projectId)
      BundleHelper.putUuid(args, pmGroupIdKey, pmGroupId)

      return RfiAssignToManagerController(args)
    }
  }
}
