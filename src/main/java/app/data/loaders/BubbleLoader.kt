/*
 * Loads the active fat bubbles of one task and passes them to a weakly held listener.
 * createController builds a list query from the DAO's query data and gets change listeners tied to
 * the project and event bus. It hands both to LoaderFactory, with this object as the result
 * receiver and the two schedulers. Results and failures then come back through onNext and onError,
 * and clear reports completion.
 */
package app.data.loaders

import app.callbacks.FatBubbleListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.BubbleDao
import net.cydalio.models.lib.FatBubble
import rx.Scheduler

class BubbleLoader(
        private val taskId: UUID,
        private val projectId: UUID,
        private val bubbleDao: BubbleDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerRef: WeakReference<FatBubbleListener>) : ControllerBoundScreen<List<FatBubble>>() {

    override fun clear() {
        // Every callback goes through listenerRef.get(), so once the listener has been collected
        // each call is silently skipped.
        listenerRef.get()?.onComplete()
    }

    override fun createController(): LoaderController {
        val data = bubbleDao.buildQueryDataForActiveFatBubblesFor(taskId)
        val query = QueryListenerFactory.createListQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController<List<FatBubble>>(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(loaded: List<FatBubble>) {
        listenerRef.get()?.onFatBubblesLoaded(loaded)
    }

    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onError(throwable)
    }
}
