package app.data.loaders

import app.callbacks.FatSubmittalActionListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.SubmittalActionDao
import net.cydalio.models.lib.FatSubmittalAction
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the actions of one submittal through a datum query, yet delivers a list; the listener is
 * held weakly, so calls after it is collected are dropped.
 */
class SubmittalActionsPresenter(private val projectId: UUID, private val submittalId: UUID, private val eventBus: EventBus, private val submittalActionDao: SubmittalActionDao, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FatSubmittalActionListener>) : ControllerBoundScreen<List<FatSubmittalAction>?>() {
    override fun onCompleted() {
        listenerWr.get()?.onSubmittalActionsLoadCompleted()
    }

    override fun createController(): LoaderController {
        // The submittal id comes first here, then the project id; swapping them compiles since
        // both are UUIDs.
        val datum = submittalActionDao.buildQueryDatumForFatSubmittalAction(submittalId, projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(datum),
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(obj: List<FatSubmittalAction>?) {
        listenerWr.get()?.onFatSubmittalActionsLoaded(obj.orEmpty())
    }

    override fun onError(throwable: Throwable) {
        // Errors reach the listener as the project id only, and the throwable is dropped.
        listenerWr.get()?.onFatSubmittalActionsFetched(projectId)
    }
}
