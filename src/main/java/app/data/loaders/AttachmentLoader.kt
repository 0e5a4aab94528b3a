/*
 * Loads one attachment by id and passes the result to a weakly held listener. createController
 * asks the DAO for a datum query, wraps it with QueryListenerFactory and gives it to
 * LoaderFactory. This object is the result receiver, alongside listeners built from the query,
 * projectId and eventBus. Work runs on loadOnScheduler and results arrive on observeOnScheduler.
 * Each callback reads listenerWr afresh, so once the listener has been collected every result,
 * error and clear is dropped without notice.
 */
package app.data.loaders

import app.callbacks.AttachmentListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.models.Attachment
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class AttachmentLoader(
    private val projectId: UUID,
    private val id: UUID,
    private val dao: AttachmentDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<AttachmentListener>
) : ControllerBoundScreen<Attachment?>() {

    override fun clear() {
        // clear sends the same onAttachmentsFetched(projectId) signal that onNext sends for a null
        // result, so the listener cannot tell the two apart.
        listenerWr.get()?.onAttachmentsFetched(projectId)
    }

    override fun createController(): LoaderController {

        val query = dao.buildQueryDatumForActiveAttachment(id)

        // The one query object feeds both the datum query and buildListeners, so the listeners are
        // tied to the same query the loader runs.
        return LoaderFactory.createController(
            QueryListenerFactory.createDatumQuery(query),
            this,
            QueryListenerFactory.buildListeners(
                query,
                projectId,
                eventBus
            ),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    /**
     * A null result means the attachment is missing or inactive, which is reported as fetched
     * rather than loaded.
     */
    override fun onNext(t: Attachment?) {
        if (t == null) {
            listenerWr.get()?.onAttachmentsFetched(projectId)
        } else {
            listenerWr.get()?.onAttachmentLoaded(t)
        }
    }

    override fun onError(throwable: Throwable) {
        // The throwable goes straight to the listener; nothing here retries or maps it.
        listenerWr.get()?.onAttachmentLoadError(throwable)
    }

}
