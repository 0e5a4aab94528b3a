/*
 * Loads the active data-type input values of one record value and forwards them to a weakly held
 * DataTypesCallback. createController builds list query data from the DAO by record value id. It
 * passes the query, listeners from that data with the project id and event bus, and both
 * schedulers to LoaderFactory.
 */
package app.form.loader

import app.events.EventBus
import app.form2.DataTypesCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.lib.RecordInputValue
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class RecordValueInputValuesLoader(
        private val projectId: UUID,
        private val recordValueId: UUID,
        private val dao: FormSectionRecordInputValueDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<DataTypesCallback>
): ControllerBoundScreen<List<RecordInputValue.DataType>>() {
    override fun clear() {
        // Completion is reported to the callback only if it has not been garbage-collected.
        listenerWr.get()?.onDataTypesComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveDataTypeInputValuesInRecordValue(recordValueId)
        val listQuery= QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(listQuery, this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<RecordInputValue.DataType>) {
        listenerWr.get()?.onDataTypesLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        // Failures go to showDataTypesError, matching FormInputValuesLoader.
        listenerWr.get()?.showDataTypesError(throwable)
    }
}
