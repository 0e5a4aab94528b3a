/*
 * Loads one active fat markup for a given markup and user and reports it to a weakly held
 * listener. A datum query, rather than a list query, is built from the DAO data. LoaderFactory
 * combines it with project-scoped change listeners into a controller, and this object receives
 * each result. A null result is reported as done, and clear reports cancellation.
 */
package app.data.loaders

import app.callbacks.FatMarkupListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.MarkupDao
import net.cydalio.models.lib.FatMarkup
import rx.Scheduler

class MarkupLoader(private val markupId: UUID,
                   private val projectId: UUID,
                   private val userId: Long,
                   private val markupDao: MarkupDao,
                   private val eventBus: EventBus,
                   private val loadOnScheduler: ExecutorScheduler,
                   private val observeOnScheduler: Scheduler, private val listenerRef: WeakReference<FatMarkupListener>)
    : ControllerBoundScreen<FatMarkup?>() {

    override fun clear() {
        listenerRef.get()?.onMarkupCancelled()
    }

    override fun createController(): LoaderController {
        val data = markupDao.buildQueryDatumForActiveFatMarkup(markupId, userId)
        val query = QueryListenerFactory.createDatumQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController<FatMarkup?>(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * Null and non-null results go to different callbacks, so onFatMarkupSelected never receives a
     * null markup.
     */
    override fun onNext(markup: FatMarkup?) {
        if (markup == null) {
            listenerRef.get()?.onMarkupDone()
        } else {
            listenerRef.get()?.onFatMarkupSelected(markup)
        }
    }

    override fun onError(throwable: Throwable) {
        // Failures use the markup-specific error callback rather than a generic onError.
        listenerRef.get()?.onMarkupError(throwable)
    }
}
