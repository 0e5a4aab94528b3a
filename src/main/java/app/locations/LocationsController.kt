/*
 * Builds the location picker screen for one task. It reads the project id, an optional current
 * location id and the task id from the arguments bundle, creates a LocationsViewModel and a
 * LocationsPresenter, and attaches four data listeners to the presenter. Locations, the task, the
 * project and the project user reach the presenter through those listeners, and the presenter
 * updates the view model. Pull-to-refresh sets the SyncViewModel loading flag and requests a sync.
 * Choosing or creating a location goes through LocationActionsPresenter, which then pops this
 * controller.
 */
package app.locations

import android.os.Bundle
import app.data.loaders.LocationLoader
import app.data.loaders.TaskPresenter
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import net.cydalio.app.R
import net.cydalio.app.core.getFileUploader
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.ToolbarActions
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Controller for showing location picker ui. This allows the user to immediately add a location
 * to a task.
 */
class LocationsController(
  args: Bundle
): UiController<LocationsController.LocationsArgs, LocationsComposeUi>(LocationsController.LocationsArgs::class, args), LocationsErrorMessageProvider {

  /**
   * requireNotNull makes construction fail with IllegalArgumentException when the bundle has no
   * project id.
   */
  private val projectUuid: UUID = requireNotNull(BundleHelper.getUuid(args, PROJECT_ID_KEY))
  /**
   * May be null, because newInstance accepts a null current location.
   */
  private val currentLocationId: UUID? = BundleHelper.getUuid(args, LOCATION_ID_KEY)
  /**
   * The !! throws NullPointerException when the task id is absent.
   */
  private val taskId: UUID = BundleHelper.getUuid(args, TASK_ID_KEY)!!
  /**
   * The presenter keeps one LocationTree for this screen and reads and updates the location state
   * through it.
   */
  private val locationsCoordinator = LocationTree()
  /**
   * Reads projectId through the getter below, which returns projectUuid. Initializers run in
   * order, so projectUuid is already set at this point.
   */
  private val refreshDelegate = SyncViewModel(projectId = projectId)

  override val projectId: UUID
    get() = projectUuid

  /**
   * The presenter's onError calls this to get the message it shows in the view.
   */
  override fun getLoadErrorMessage() = getString(R.string.fw_could_not_load_locations)

  override val controllerName: String get() = "LocationsController"

  /**
   * Binds the SyncViewModel loading state only after the UI exists.
   */
  override fun onUiAttached(ui: LocationsComposeUi) {
    registerRefreshDelegate()
  }

  /**
   * The view model is created first so the presenter can take it as its view. The presenter is
   * then registered and handed back to the view model, which links the two both ways. The compose
   * UI receives the shared location item type and the current location id.
   */
  override fun createUi(): LocationsComposeUi {
    val viewDelegate = createViewDelegate()
    createPresenter(viewDelegate).also(::registerPresenter)
      .let(viewDelegate::setPresenter)
    return LocationsComposeUi(viewDelegate, LocationsPresenter.getItemType(), currentLocationId)
  }

  /**
   * Sets the loading flag before asking for the project sync. The swipe-refresh manager reads this
   * flag through refreshDelegate.isLoading.
   */
  private fun refresh() {
    refreshDelegate.setLoading(true)
    requestSync(projectId)
  }

  /**
   * Reads appComponent and currentUserId into locals, so the action presenter gets the values as
   * they are now. The pop lambda still refers to this controller.
   */
  private fun createViewDelegate(): LocationsViewModel {
    val subscriberForUi = getSubscriberForUi(projectId)
    val appComponentHolder = appComponent
    val currentUserId = this.currentUserId
    // Toolbar callbacks come from the host's screen state, or from NoOpToolbarCallbacks when there
    // is no host.
    return LocationsViewModel(
      appComponent = appComponent,
      swipeRefreshManager = SwipeRefreshManager(refreshDelegate.isLoading, ::refresh),
      callback = LocationActionsPresenter(
        subscriberForUi,
        appComponentHolder,
        currentUserId
      ) { router.popController(this) },
      appBarIconManager = host?.getScreenState() ?: NoOpToolbarCallbacks
    )
  }

  /**
   * Attaches four listeners to the presenter: locations, the task being moved, the project and the
   * current project user. Each listener holds the presenter through a WeakReference. Each of the
   * three database loaders gets its own DB scheduler from QueryListenerFactory.
   */
  private fun createPresenter(viewDelegate: LocationsViewModel) = LocationsPresenter(
      viewDelegate,
      currentLocationId,
      taskId,
      appComponent.tagger,
      locationsCoordinator,
      this
    )
    .apply {
      // The project's locations load on a DB scheduler and are delivered on the main thread.
      val dao = appComponent.daos.getLocationDao()
      val eventBus = appComponent.logger
      val scheduler = QueryListenerFactory.createDbScheduler(appComponent.getFileUploader())
      val observeOnScheduler = appComponent.config.mainThread()
      addListener(
          LocationLoader(projectId, dao, eventBus, scheduler, observeOnScheduler, WeakReference(this))
      )
      // Inside apply, this is the presenter, so controller values such as taskId and currentUserId
      // are read through this@LocationsController.
      val dao2 = daosProvider.taskDao
      val eventBus2 = eventBus
      val scheduler2 = QueryListenerFactory.createDbScheduler(appComponent.getFileUploader())
      val observeOnScheduler2 = schedulers.mainThread()
      addListener(
          TaskPresenter(this@LocationsController.taskId, projectId, dao2, eventBus2, scheduler2, observeOnScheduler2, WeakReference(this))
      )
      // The project listener takes no DAO or scheduler, only the project id and the event bus.
      addListener(ProjectSubscriber(projectId, eventBus, WeakReference(this)))
      // This loader reports the current user's project role, and the presenter turns that role
      // into a permission check.
      val userId = this@LocationsController.currentUserId
      val eventBus3 = appComponent.logger
      val projectUserDao = appComponent.daos.getProjectUserDao()
      val scheduler3 = QueryListenerFactory.createDbScheduler(appComponent.getFileUploader())
      val observeOnScheduler3 = appComponent.config.mainThread()
      addListener(
          ProjectUserLoader(
              projectId,
              userId,
              projectUserDao,
              eventBus3,
              scheduler3,
              observeOnScheduler3,
              WeakReference(this)
          )
      )
    }

  private fun registerRefreshDelegate() {
    bindViewModel(refreshDelegate)
  }

  /**
   * Bundle keys are prefixed with the controller's qualified class name and end in suffixes such
   * as #project_id_key.
   */
  companion object LocationsControllerFactory {
    private val CLASS_NAME = LocationsController::class.qualifiedName
    private val PROJECT_ID_KEY = "$CLASS_NAME#project_id_key"
    private val LOCATION_ID_KEY = "$CLASS_NAME#location_id_key"
    private val TASK_ID_KEY = "$CLASS_NAME#task_id_key"
    /**
     *  [taskId] is the current task we are moving
     * */
    fun newInstance(
      projectId: UUID,
      currentLocationId: UUID?,
      taskId: UUID,
    ): LocationsController {
      // All three ids go into a fresh Bundle, which the constructor reads back. A null
      // currentLocationId is passed to BundleHelper unchanged.
      return LocationsController(
        Bundle().apply {
          BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)
          BundleHelper.putUuid(this, LOCATION_ID_KEY, currentLocationId)
          BundleHelper.putUuid(this, TASK_ID_KEY, taskId)
        }
      )
    }
  }

  /**
   * Serves as the args type of UiController, and getScreenState returns the toolbar actions.
   */
  interface LocationsArgs {
    fun getScreenState(): ToolbarActions
  }
}
