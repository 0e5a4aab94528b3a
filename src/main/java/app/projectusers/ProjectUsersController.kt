/*
 * Builds and wires the People tab of one project: the project id comes from the argument bundle, a
 * ProjectUsersModel is created that serves both as the compose UI's delegate and as the
 * presenter's view, and a ProjectUsersPresenter is registered with two listeners, one loading the
 * project's users from the database and one reporting ids that match the search text. UI events
 * are forwarded to the host's Callbacks with the project id attached. Pull-to-refresh marks the
 * SyncViewModel as loading and asks for the project id to be updated. The same SyncViewModel is
 * bound once the UI attaches.
 */
package app.projectusers

import android.os.Bundle
import app.prefs.BundleHelper
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.ProjectUser
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import app.gardebex.SearchController
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.getImageFetcher
import net.cydalio.app.core.getPerfTraceRegistry
import net.cydalio.app.core.getPresenterDeps

/**
 * Controller for the People tab of a project.
 */
class ProjectUsersController(args: Bundle) : UiController<ProjectUsersController.Callbacks,
  ProjectUsersComposeUi>(Callbacks::class, args), ProjectUsersTabLabels{

  /**
   * Implemented by the host; every call carries this controller's project id so the host knows
   * which project the action belongs to.
   */
  interface Callbacks {
    fun onInviteUsers(projectId: UUID)

    fun onUserSelected(projectId: UUID, userId: Long)

    /**
     * Gives access to the app bar actions, e.g. to reset them.
     */
    val appBarIconManager: ToolbarActions?
  }

  /**
   * Non-null asserted, so a bundle without this key, one not built by newInstance, makes
   * construction throw.
   */
  override val projectId = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!

  /**
   * Holds the loading state used for pull-to-refresh.
   */
  private val pageController: SyncViewModel = SyncViewModel(projectId = projectId)

  /**
   * Provides the users matching the search text entered.
   */
  private val projectUserCache = SearchController<ProjectUser.Id, ProjectUserDao.SearchDataForProjectUser>()

  /**
   * Binds the same SyncViewModel whose isLoading drives the swipe refresh indicator built in
   * createUi.
   */
  override fun onUiAttached(ui: ProjectUsersComposeUi) {
    bindViewModel(pageController)
  }


  /**
   * Labels are looked up on each read, but the presenter copies them once in its constructor, so
   * later changes do not reach the section headers.
   */
  override val adminLabel: String get() = getLocalizedString(R.string.fw_admin)

  override val memberLabel: String get() = getLocalizedString(R.string.fw_member)

  override val followerLabel: String get() = getLocalizedString(R.string.fw_follower)

  override val pendingAdminLabel: String get() = getLocalizedString(R.string.fw_pending_admin_approval)

  override val pendingSignUpLabel get() = getLocalizedString(R.string.fw_pending_sign_up)

  override val controllerName: String get() = "ProjectUsersController"

  /**
   * Creates the compose UI together with its model and presenter.
   */
  override fun createUi(): ProjectUsersComposeUi {
    // projectUserCache is passed in here as the search callback and also creates the search
    // presenter in createPresenter, so the search bar and the id filter share one
    // SearchController.
    val model = ProjectUsersModel(
      projectId = projectId,
      perfTraceManager = getAppComponent().getPerfTraceRegistry(),
      fwSchedulers = getSchedulers(),
      searchListenerCallback = projectUserCache,
      imageFetcher = getAppComponent().getImageFetcher(),
      swipeRefreshManager = SwipeRefreshManager(
        isRefreshing = pageController.isLoading,
        onRefresh = {
          pageController.setLoading(true)
          updateProjectId(projectId)
        }
      )
    )
    // Because the model is also the presenter's view, presenter output ends up in the model's
    // uiState, which the compose UI reads.
    registerPresenter(createPresenter(model))
    return ProjectUsersComposeUi(
      delegate = model,
      uiEventHandler = object : ProjectUsersActions {
        // callbacks is called null-safely, so an event is dropped when no host is attached.
        override fun onUserSelected(userId: Long) {
          callbacks?.onUserSelected(projectId, userId)
        }

        override fun onInviteUsers() {
          callbacks?.onInviteUsers(projectId)
        }

        override fun onScreenReset() {
          // Either the callbacks or the toolbar actions being null makes the reset a no-op.
          callbacks?.appBarIconManager?.reset()
        }
      }
    )
  }

  /**
   * The subscriber delivers load events and loaded users, while the search presenter delivers the
   * id set matching the search text. Both query on a database scheduler built from the query
   * executor and deliver on the main thread.
   */
  private fun createPresenter(mvpView: ProjectUsersView): ProjectUsersPresenter =
    ProjectUsersPresenter(
      view = mvpView,
      matchersProvider = getAppComponent().cameraController,
      inMemoryCache = getAppComponent().drawingTools,
      deps = getAppComponent().getPresenterDeps(),
      currentUserId = currentUserId,
      callback = this
    ).apply {
      addListener(
        ProjectUsersSubscriber(
          projectId,
          getDatabase().projectUserDao,
          getEventBus(),
          QueryListenerFactory.createDbScheduler(getQueryExecutor()),
          getSchedulers().mainThread()!!,
          WeakReference(this)
        )
      )
      addListener(
        projectUserCache.createSearchPresenter(
          dao = getDatabase().projectUserDao,
          data = object : ProjectUserDao.SearchDataForProjectUser {
            override val projectId: UUID get() = this@ProjectUsersController.projectId
          },
          dbScheduler = QueryListenerFactory.createDbScheduler(getQueryExecutor()),
          uiScheduler = getSchedulers().mainThread()!!,
          view = this
        )
      )
    }

  companion object {
    /**
     * Bundle key for the project id.
     */
    private val PROJECT_ID_KEY: String = "${ProjectUsersController::class.qualifiedName}.project_id_key"

    /**
     * Create an instance of [ProjectUsersController]
     *
     * @param projectId - a UUID type unique id of project.
     * @return [ProjectUsersController]
     */
    fun newInstance(projectId: UUID) = ProjectUsersController(Bundle().apply {
      // This is the only shown way to build a bundle that satisfies the non-null read of
      // projectId.
      BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)
    })
  }
}
