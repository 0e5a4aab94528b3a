/*
 * Loads the active fat relations of one RFI and forwards them to a weakly held listener.
 * LoaderFactory wires a list query built from the DAO data, together with project-scoped change
 * listeners, into a controller. That controller's results reach onNext and onError.
 */
package app.data.loaders

import app.callbacks.FatRfiRelationListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.RfiRelationDao
import net.cydalio.models.lib.FatRfiRelation
import rx.Scheduler

class RfiRelationLoader(
        private val projectId: UUID,
        private val rfiId: UUID,
        private val rfiRelationDao: RfiRelationDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler, private val listenerRef: WeakReference<FatRfiRelationListener>
) : ControllerBoundScreen<List<FatRfiRelation>>() {

    override fun clear() {
        // On clear the listener receives onFatRfiRelationsFetched with the project id, not a list
        // of relations.
        listenerRef.get()?.onFatRfiRelationsFetched(projectId)
    }

    override fun createController(): LoaderController {
        val data = rfiRelationDao.buildQueryDataForActiveFatRfiRelationsForRfiId(rfiId)
        val query = QueryListenerFactory.createListQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController<List<FatRfiRelation>>(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(rfiRelations: List<FatRfiRelation>) {
        listenerRef.get()?.onFatRfiRelationsLoaded(rfiRelations)
    }

    /**
     * The throwable is not passed on, so the listener only learns that loading failed.
     */
    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onFatRfiRelationsLoadFailed()
    }
}
