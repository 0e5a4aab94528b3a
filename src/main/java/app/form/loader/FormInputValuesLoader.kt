/*
 * Loads the active data-type input values of one form and forwards them to a weakly held
 * DataTypesCallback. createController derives list query data from the DAO by form id. It hands
 * that query, listeners built from the same data plus the project id and event bus, and the two
 * schedulers to LoaderFactory, registering this screen for results.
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

class FormInputValuesLoader(
        private val projectId: UUID,
        private val formId: UUID,
        private val dao: FormSectionRecordInputValueDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<DataTypesCallback>
): ControllerBoundScreen<List<RecordInputValue.DataType>>() {
    override fun clear() {
        listenerWr.get()?.onDataTypesComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveDataTypeInputValuesInForm(formId)
        val listQuery = QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(listQuery, this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<RecordInputValue.DataType>) {
        listenerWr.get()?.onDataTypesLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        // Errors go to showDataTypesError rather than an on-prefixed method. As with the other
        // calls, they are dropped if the callback has been collected.
        listenerWr.get()?.showDataTypesError(throwable)
    }
}
