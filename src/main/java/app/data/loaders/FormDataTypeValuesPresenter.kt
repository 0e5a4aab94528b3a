/*
 * Loads the active, non-hidden values of one form data type and relays them to a listener reached
 * through a weak reference. The DAO builds the query data from formDataTypeId alone, while the
 * change listeners also take projectId and the event bus. Each list emitted goes to the listener
 * whole, and errors pass on with their throwable.
 */
package app.data.loaders

import app.callbacks.FormDataListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormDataTypeValueDao
import net.cydalio.models.FormDataTypeValue
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class FormDataTypeValuesPresenter(private val formDataTypeId: UUID, private val projectId: UUID, private val dao: FormDataTypeValueDao, private val eventBus: EventBus, private val loadOnScheduler: ExecutorScheduler, private val observeOnScheduler: Scheduler, private val listenerWr: WeakReference<FormDataListener>) : ControllerBoundScreen<List<FormDataTypeValue>>() {
    override fun onCompleted() {
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {
        // The DAO filter uses only formDataTypeId, so projectId plays no part in which values
        // load.
        val data = dao.buildQueryDataForActiveNonHiddenValuesIn(formDataTypeId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(formDataTypeValues: List<FormDataTypeValue>) {
        // A fresh list is forwarded on every emission; the presenter neither keeps nor merges
        // earlier lists.
        listenerWr.get()?.onFormDataValuesLoaded(formDataTypeValues)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onError(throwable)
    }
}
