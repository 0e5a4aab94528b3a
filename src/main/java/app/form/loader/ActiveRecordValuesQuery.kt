/*
 * Loads the active section record values of one form and delivers them to a RecordValuesCallback.
 * The DAO builds list query data from formId. QueryListenerFactory makes both the query and its
 * change listeners, the latter tied to projectId and the event bus. LoaderFactory combines these
 * with this receiver and the two schedulers. Every callback call goes through a weak reference, so
 * it does nothing once the callback is collected.
 */
package app.form.loader

import app.events.EventBus
import app.form2.RecordValuesCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.models.FormSectionRecordValue
import rx.Scheduler

/**
 * The constructor takes projectId before formId, unlike the other queries beside it. Positional
 * callers must keep this order, since both are UUIDs and a swap would still compile.
 */
class ActiveRecordValuesQuery(
        private val projectId: UUID,
        private val formId: UUID,
        private val dao :FormSectionRecordValueDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr : WeakReference<RecordValuesCallback>
) : ControllerBoundScreen<List<FormSectionRecordValue>>(){
    override fun clear() = listenerWr.get()?.onRecordValuesComplete()?: Unit

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveRecordValuesIn(formId)
        val query = QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(
                query,
                this,
                QueryListenerFactory.createListeners(queryData, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<FormSectionRecordValue>) {
        // The list is forwarded only while the callback is still reachable.
        listenerWr.get()?.onRecordValuesLoaded(t)?:return
    }

    override fun onError(throwable: Throwable) = listenerWr.get()?.onRecordValuesError(throwable)?: Unit
}
