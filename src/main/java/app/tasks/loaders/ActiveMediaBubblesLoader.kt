/*
 * Loads the active media bubbles of one task and pushes them to a BubbleListener held by
 * WeakReference. createController builds the task's query data once and uses it for both the list
 * query and a reload trigger tied to the project and the event bus. Loading and delivery run on
 * the two schedulers passed in.
 */
package app.tasks.loaders

import app.data.loaders.BubbleListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.BubbleDao
import net.cydalio.models.Bubble
import rx.Scheduler

class ActiveMediaBubblesLoader(
        private val taskId: UUID,
        private val projectId: UUID,
        private val bubbleDao: BubbleDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<BubbleListener>)
    : ControllerBoundScreen<List<Bubble>>() {

    /**
     * clear reports that a load is starting rather than emptying the listener's bubbles.
     */
    override fun clear() {
        listenerWr.get()?.onLoadStarted()
    }

    override fun createController(): LoaderController {
        val queryData = bubbleDao.buildQueryDataForActiveMediaBubblesFor(taskId)

        return LoaderFactory.createController(
                QueryListenerFactory.createListQuery(queryData),
                this,
                QueryListenerFactory.createReloadTrigger(queryData, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<Bubble>) {
        listenerWr.get()?.onBubblesLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        // Errors are forwarded as they are. If the listener has been collected, they are dropped.
        listenerWr.get()?.onLoadFailed(throwable)
    }
}
