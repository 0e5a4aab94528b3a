/*
 * Loads the active spec sections of a project and passes them to a weakly held
 * SpecSectionListener. createController builds one QueryData for projectId, wraps it as a list
 * query and builds event-bus listeners from the same data. It hands both to LoaderFactory,
 * together with this object as the result target and the two schedulers. clear, onNext and onError
 * each call the listener only when the WeakReference still returns it.
 */
package app.data.loaders

import app.callbacks.SpecSectionListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SpecSectionDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.SpecSection
import rx.Scheduler

class SpecSectionsLoader(
    private val projectId: UUID,
    private val specSectionDao: SpecSectionDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<SpecSectionListener>
) : ControllerBoundScreen<List<SpecSection>>() {
    override fun clear() {
        listenerWr.get()?.onSpecSectionPresentationStarted()
    }

    override fun createController(): LoaderController {
        val data: QueryData<SpecSection> = specSectionDao.buildQueryDataForActiveSpecSectionsIn(projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<SpecSection>) {
        listenerWr.get()?.onSpecSectionPresentationDidChange(t)
    }

    override fun onError(throwable: Throwable) {
        // The throwable is forwarded unchanged, so the listener sees the cause of the failure.
        listenerWr.get()?.onSpecSectionPresentationFailed(throwable)
    }
}
