/*
 * Loads the active record inputs of one form and passes each result to a RecordInputsCallback.
 * createController asks the DAO for query data scoped to formId and wraps it as a list query. It
 * hands that query to LoaderFactory along with this object as the receiver, listeners built from
 * the same query data, projectId and the event bus, a loading scheduler and a delivery scheduler.
 * onNext, onError and clear all reach the callback only through a weak reference.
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

class ActiveFormInputsQuery(
        private val formId: UUID,
        private val projectId: UUID,
        private val dao: FormSectionRecordInputDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<RecordInputsCallback>
) : ControllerBoundScreen<List<FormSectionRecordInput>>() {
    /**
     * If the callback has already been garbage-collected, the elvis yields Unit and completion is
     * skipped without error.
     */
    override fun clear() = listenerWr.get()?.onInputsComplete()?: Unit

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveInputsInForm(formId)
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
        // A result that arrives after the callback is gone is dropped.
        listenerWr.get()?.onInputsLoaded(t)?:return
    }

    override fun onError(throwable: Throwable) = listenerWr.get()?.onInputsError(throwable)?: Unit

}
