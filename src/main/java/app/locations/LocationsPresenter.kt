/*
 * Drives the location picker. It receives locations, the task, the project and the project user
 * through listener callbacks, and it pushes list items, permissions and messages to the view.
 * Location state lives in the shared LocationTree. Each change to the tree runs as an Rx Single on
 * a model-handling executor, and then, on the main thread, the tree's locations are turned into
 * adapter items and shown. Toggling a location either hides its siblings or shows its children.
 * Filtering either restores the visible list or rewrites the matching items with a path summary.
 */
package app.locations

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatLocationListener
import app.callbacks.FatTaskListener
import app.filter.list.AdapterItemImpl
import app.items.ItemRenderers
import app.listitems.LocationPathResolver
import app.listitems.PresenterKeyDeps
import app.project.presenters.ProjectListener
import app.projectuser.UserActionListener
import app.schedulers.ExecutorScheduler
import forms.LocationCreator
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectUser
import net.cydalio.models.Task
import net.cydalio.models.lib.FatLocation
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import rx.Single
import java.util.UUID
import java.util.regex.Pattern

/**
 * Presenter for [LocationsViewModel]
 */
class LocationsPresenter(
  view: LocationsView,
  private val currentLocationId: UUID?,
  private val taskId: UUID,
  private val deps: PresenterKeyDeps,
  private val nestedLocationsManager: LocationTree,
  private val callback: LocationsErrorMessageProvider
) :
  LocationsBasePresenter(view),
  FatLocationListener,
  ProjectListener,
  FatTaskListener,
  UserActionListener {

  /**
   * Set only when the selected task has the id this picker was opened for, and null until then.
   */
  private var currentTask: FatTask? = null
  /**
   * Tree updates run on this executor-backed scheduler, off the main thread.
   */
  private val scheduler = ExecutorScheduler.create(deps.executors.fwModelHandlingExecutorService)

  /**
   * The result is observed on the main thread before the view is touched. On success, the view
   * gets items built from nestedLocationsManager.locations. The subscription is returned and not
   * stored here.
   */
  private fun subscribeAndRefresh(single: Single<Unit>) =
    single
      .subscribeOn(scheduler)
      .observeOn(deps.schedulers.mainThread())
      .subscribe {
        view.showLocations(toFatLocationItems(nestedLocationsManager.locations))
      }

  override fun filterItems(
    filteredItems: List<AdapterItem<*>>,
    filterPatterns: List<Pattern>
  ): List<AdapterItem<*>> =
    if (filterPatterns.isEmpty()) {
      // With no patterns, filteredItems is ignored and the tree's visible locations are shown
      // again.
      toFatLocationItems(nestedLocationsManager.visibleLocations)
    } else {
      // Non-location items are dropped; each match gets a path summary built from the patterns.
      filteredItems.mapNotNull { item ->
        (item.getItem() as? FatLocation)?.let { fatLocation ->
          val updatedLocation =
            fatLocation.copy(
              fullPathSummary = LocationPathResolver.buildFilteredSummary(fatLocation, filterPatterns)
            )
          // Unlike the items built in toFatLocationItems, these items carry no listable filter.
          AdapterItemImpl(fatLocation.id, updatedLocation, getItemType())
        }
      }
    }

  override fun onFatLocationsLoaded(fatLocations: List<FatLocation>) {
    // Builds a filtered store from the fat location collection and the location decider. The tree
    // then rebuilds from the loaded list, the current location id and that store.
    val filteredStoreBuilder =
      FilteredStoreBuilder(deps.modelCollections().fatLocations, deps.opDecidersProvider.locationDecider())
    subscribeAndRefresh(
      nestedLocationsManager.updateLocationsAsync(
        currentLocationId,
        fatLocations,
        filteredStoreBuilder
      )
    )
  }

  /**
   * Selections of any other task are ignored.
   */
  override fun onFatTaskSelected(fatTask: FatTask) {
    if (taskId == fatTask.task.id) {
      currentTask = fatTask
    }
  }

  override fun onProjectFound(fatProject: FatProject) {
    view.setCanCreateLocations(fatProject.project.canCreateLocations)
  }

  /**
   * When there is no project, creating locations is allowed.
   */
  override fun onProjectMissing(projectId: UUID) {
    view.setCanCreateLocations(true)
  }

  /**
   * Maps the user's role to a permission check for the view.
   */
  override fun onProjectUserChanged(projectUser: ProjectUser) {
    view.showPermission(LocationCreator.getUserRole(projectUser.role))
  }

  override fun getCurrentTask() = currentTask?.task

  /**
   * Compares against the id given at construction. When currentLocationId is null, this is false
   * for every location.
   */
  override fun isCurrentLocation(fatLocation: FatLocation) = currentLocationId == fatLocation.id

  /**
   * A location counts as linked when the tree reports it as visible.
   */
  override fun isLinkedLocation(fatLocation: FatLocation) =
    nestedLocationsManager.isVisible(fatLocation.id)

  /**
   * A linked location has its children shown, and any other location has its siblings hidden. Both
   * paths refresh the list when the async step completes.
   */
  override fun toggleLocation(fatLocation: FatLocation) {
    if (isLinkedLocation(fatLocation)) {
      unlinkLocation(fatLocation)
    } else {
      linkLocation(fatLocation)
    }
  }

  /**
   * Shows the provider's load error text and logs the throwable through Lumber.
   */
  override fun onError(throwable: Throwable) {
    view.showMessage(callback.getLoadErrorMessage())
    Lumber.d(throwable)
  }

  /**
   * The task lookup outcomes are not handled, so currentTask keeps its last value.
   */
  override fun onTaskNotFound() {}

  override fun onTaskLoadCompleted() {}

  override fun onTaskLoadFailed(throwable: Throwable) {}

  /**
   * Passing null clears the permission state in the view.
   */
  override fun onRetry() {
    view.showPermission(null)
  }

  override fun onComplete() {}

  /**
   * Each location becomes an adapter item keyed by location.id, with the shared item type and the
   * listable filter. The list capacity is preset to the number of locations.
   */
  private fun toFatLocationItems(locations: List<FatLocation>): ArrayList<AdapterItem<FatLocation>> {
    val items = ArrayList<AdapterItem<FatLocation>>(locations.size)
    for (fatLocation in locations) {
      items.add(
        AdapterItemImpl(
          fatLocation.location.id, fatLocation, getItemType(), deps.itemFilters().listableFilter()
        )
      )
    }
    return items
  }

  private fun linkLocation(location: FatLocation) {
    subscribeAndRefresh(nestedLocationsManager.hideSiblingsAsync(location))
  }

  private fun unlinkLocation(location: FatLocation) {
    subscribeAndRefresh(nestedLocationsManager.showChildrenAsync(location))
  }

  /**
   * The item type is built once and shared by the presenter and the compose UI, so the items and
   * the UI use the same renderers and item class.
   */
  companion object {
    private val LOCATION_ITEM_TYPE =
      ItemInfoImpl(
        ItemRenderers.create(),
        FatLocation::class.java
      )
    fun getItemType() = LOCATION_ITEM_TYPE
  }
}
