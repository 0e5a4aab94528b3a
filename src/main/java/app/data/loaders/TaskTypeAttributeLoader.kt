/*
 * Loads the active values of list-single-select task type attributes in a project and gives them
 * to a weakly held listener. The DAO query is wrapped as a datum query whose single result is
 * itself a nullable list. LoaderFactory combines that query with project-scoped change listeners
 * into a controller that reports through onNext and onError.
 */
package app.data.loaders

import app.callbacks.FormDataTypeValueListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.TaskTypeAttributeDao
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.TaskTypeAttribute
import rx.Scheduler

class TaskTypeAttributeLoader(
        private val projectId: UUID,
        private val taskTypeAttributeDao: TaskTypeAttributeDao,
        private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerRef: WeakReference<FormDataTypeValueListener>)
    : ControllerBoundScreen<List<FormDataTypeValue>?>() {
    override fun createController(): LoaderController {
        // The kind is fixed here, so other attribute kinds are never requested by this loader.
        val data = taskTypeAttributeDao.buildQueryForActiveValuesInTaskTypeAttribute(projectId, TaskTypeAttribute.Kind.LIST_SINGLE_SELECT)
        val query = QueryListenerFactory.createDatumQuery(data)
        val listeners = QueryListenerFactory.buildListeners(data, projectId, eventBus)
        return LoaderFactory.createController<List<FormDataTypeValue>?>(query, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(values: List<FormDataTypeValue>?) {
        // orEmpty turns a null result into an empty list, so the listener always gets a non-null
        // list, for example zero values rather than null.
        listenerRef.get()?.onFormDataLoaded(values.orEmpty())
    }

    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onError(throwable)
    }
}
