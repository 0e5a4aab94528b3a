/*
 * Loads the active media-attachment input values of one record value from the database and
 * forwards each result to a FormMediaListener. createController builds a list query and change
 * listeners for the project on the event bus, so the list is loaded on the load scheduler and
 * delivered on the observe scheduler. onNext, onError and clear then relay to the listener. The
 * listener is held weakly, so once it has been collected every callback is skipped.
 */
package app.raltatra

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.lib.RecordInputValue
import rx.Scheduler

class FormMediaAttachmentsLoader constructor(private val projectId: UUID, private val recordValueId: UUID, private val dao: FormSectionRecordInputValueDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FormMediaListener>) : ControllerBoundScreen<List<RecordInputValue.Attachment>>() {

    override fun createController(): LoaderController {
        val queryData = this.dao.buildQueryDataForActiveMediaAttachmentRecordInputValuesInRecordValue(this.recordValueId)
        // The query and its listeners are both built from the same queryData.
        return LoaderFactory.createController(QueryFactory.createListQuery(queryData), this, QueryFactory.createListeners(queryData, this.projectId, this.eventBus), this.loadOnScheduler, this.observeOnScheduler)
    }

    public override fun onNext(newData: List<RecordInputValue.Attachment>) {
        val listener = this.listenerWr.get()
        if (listener != null) {
            listener.onAttachmentsLoaded(newData)
        }
    }

    public override fun onError(throwable: Throwable) {
        val listener = this.listenerWr.get()
        if (listener != null) {
            listener.onLoadFailed(throwable)
        }
    }

    /**
     * The FormMediaPresenter handler for this callback is empty, so clearing leaves the last shown
     * list in place there.
     */
    public override fun clear() {
        val listener = this.listenerWr.get()
        if (listener != null) {
            listener.onAttachmentsCleared()
        }
    }
}
