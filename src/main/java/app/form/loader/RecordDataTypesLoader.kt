/*
 * Loads the active form data types of one record, rather than one form, and forwards them to a
 * weakly held FormDataTypesCallback. createController builds list query data from the DAO by
 * record id. It passes the query, listeners built from that data with the project id and event
 * bus, and both schedulers to LoaderFactory.
 */
package app.form.loader

import app.events.EventBus
import app.form2.FormDataTypesCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.models.FormDataType
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class RecordDataTypesLoader(
        private val recordId: UUID,
        private val projectId: UUID,
        private val dao: FormDataTypeDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FormDataTypesCallback>
): ControllerBoundScreen<List<FormDataType>>() {
    override fun clear() {
        // This loader shares FormDataTypesCallback with FormDataTypesLoader, so completion, loads
        // and errors arrive through the same three methods for both.
        listenerWr.get()?.onFormDataTypesComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveDataTypesInRecord(recordId)
        val listQuery = QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(listQuery, this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<FormDataType>) {
        listenerWr.get()?.onFormDataTypesLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFormDataTypesError(throwable)
    }
}
