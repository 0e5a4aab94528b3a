/*
 * Loads the active fat locations in a project and passes them through a SortJobRunner job before a
 * weakly held listener sees them. createController wires a list query and project-scoped change
 * listeners into a controller via LoaderFactory, with this object receiving the raw results.
 * onNext does not call the listener itself. Only the inner LocationResultObserver, which the job
 * feeds, calls onFatLocationsLoaded.
 */
package app.data.loaders

import app.callbacks.FatLocationListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.listitems.LocationPathResolver
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.ListPair
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.db.daos.LocationDao
import net.cydalio.models.lib.FatLocation
import rx.Scheduler

class LocationLoader(private val projectId: UUID, private val locationDao: LocationDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerRef: WeakReference<FatLocationListener>) : ControllerBoundScreen<List<FatLocation>>() {


    override fun clear() {
        listenerRef.get()?.onComplete()
    }

    override fun createController(): LoaderController {
        val data = locationDao.buildQueryDataForActiveFatLocationsIn(projectId)
        val query = QueryListenerFactory.createListQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController<List<FatLocation>>(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * The same list goes in both as data and into its LocationPathResolver, and the job reuses the
     * loader's two schedulers.
     */
    override fun onNext(loaded: List<FatLocation>) {
        // Post-process the loaded locations before handing them to the listener
        SortJobRunner.run(ListPair(loaded, LocationPathResolver(loaded)), loadOnScheduler, observeOnScheduler, LocationResultObserver())
    }

    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onError(throwable)
    }

    /**
     * Inner so that it can read listenerRef; like the outer callbacks, it skips each call once the
     * listener is gone.
     */
    private inner class LocationResultObserver  : IgnoreErrorSubscriber<List<FatLocation>>() {
        /**
         * The parameter is nullable here, so a null throwable produces no listener callback.
         */
        override fun onError(throwable: Throwable?) {
            throwable?.let {
                listenerRef.get()?.onError(it)
            }
        }

        override fun onNext(loaded: List<FatLocation>) {
            listenerRef.get()?.onFatLocationsLoaded(loaded)
        }
    }
}
