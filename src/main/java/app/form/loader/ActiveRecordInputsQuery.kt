/*
 * Loads the active inputs belonging to one record and reports them to a RecordInputsCallback. The
 * path is the same as the form-level inputs query: the DAO builds query data from recordId,
 * QueryListenerFactory turns it into a list query plus project-scoped event bus listeners, and
 * LoaderFactory wires them to this receiver on the given schedulers. Loaded lists, errors and
 * completion are forwarded through a weak reference.
 */
package app.form.loader

import app.events.EventBus
import app.form2.RecordInputsCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.models.FormSectionRecordInput
import rx.Scheduler

class ActiveRecordInputsQuery(
        private val recordId: UUID,
        private val projectId: UUID,
        private val dao: FormSectionRecordInputDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<RecordInputsCallback>
) : ControllerBoundScreen<List<FormSectionRecordInput>>() {
    override fun clear() = listenerWr.get()?.onInputsComplete()?: Unit

    override fun createController(): LoaderController {
        // Only this DAO call differs from the form-level inputs query. Both deliver the same
        // FormSectionRecordInput list type to the same callback interface.
        val queryData = dao.buildQueryDataForActiveInputsInRecord(recordId)
        val query = QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(
                query,
                this,
                QueryListenerFactory.createListeners(queryData, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<FormSectionRecordInput>) {
        // Once the weak reference is cleared, the loaded list is discarded.
        listenerWr.get()?.onInputsLoaded(t)?:return
    }

    override fun onError(throwable: Throwable) = listenerWr.get()?.onInputsError(throwable)?: Unit
}
