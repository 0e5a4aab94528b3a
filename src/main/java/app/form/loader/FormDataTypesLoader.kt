/*
 * Loads the active form data types of one form and hands them to a weakly held
 * FormDataTypesCallback. createController builds query data from the DAO by form id and wraps it
 * in a list query. It passes that query to LoaderFactory, along with listeners built from the same
 * query data, project id and event bus, both schedulers, and this screen as the receiver of
 * results and errors.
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

class FormDataTypesLoader(
        private val formId: UUID,
        private val projectId: UUID,
        private val dao: FormDataTypeDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FormDataTypesCallback>
): ControllerBoundScreen<List<FormDataType>>() {
    override fun clear() {
        // Reports completion. If the callback has been garbage-collected, get() returns null and
        // nothing is called, the same as in onNext and onError.
        listenerWr.get()?.onFormDataTypesComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveDataTypesInForm(formId)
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
