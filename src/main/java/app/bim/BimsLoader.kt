/*
 * Connects a list loader to a BimListListener. It builds a DAO query for one project's bims, hands
 * that query to a controller, and forwards clear, result and error events to the listener. The
 * listener is held through a weak reference, so every event is dropped once the listener has been
 * collected.
 */
package app.bim

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.BimDao
import net.cydalio.models.lib.BimWithVersionAndFolder
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the bims of a given project.
 */
class BimsLoader(
  private val projectId: UUID,
  private val bimDao: BimDao,
  private val eventBus: EventBus,
  private val loadOnScheduler: ExecutorScheduler,
  private val observeOnScheduler: Scheduler,
  private val listenerWr: WeakReference<BimListListener>,
) : ControllerBoundScreen<List<BimWithVersionAndFolder>>() {

  override fun createController(): LoaderController {
    val queryData = bimDao
      .buildQueryDataForActiveBimsWithLatestVersionAndFolderIn(projectId)
    val query = QueryFactory.createListQuery(queryData)

    // This object is passed in as the receiver of results, together with listeners built from the
    // same query data, project and event bus.
    return LoaderFactory.createController(
      query,
      this,
      QueryFactory.buildListeners(queryData, projectId, eventBus),
      loadOnScheduler,
      observeOnScheduler)
  }

  override fun clear() {
    // A clear is reported to the listener as the start of a load.
    listenerWr.get()?.onBimsLoadStarted()
  }

  override fun onNext(items: List<BimWithVersionAndFolder>) {
    listenerWr.get()?.onBimsLoaded(items)
  }

  override fun onError(throwable: Throwable) {
    listenerWr.get()?.onBimsLoadFailed(throwable)
  }
}
