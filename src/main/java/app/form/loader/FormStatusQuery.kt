/*
 * Loads the template status of one form and reports it to a FormStatusCallback. The status DAO
 * builds a query datum for formId, which is wrapped as a single-value query. It is handed to
 * LoaderFactory with this receiver, event bus listeners scoped to projectId, and the load and
 * delivery schedulers. A null status and a loaded status take different callback paths, and each
 * call goes through a weak reference.
 */
package app.form.loader

import app.events.EventBus
import app.form2.FormStatusCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.models.FormTemplateFormStatus
import rx.Scheduler

class FormStatusQuery(
        private val formId: UUID,
        private val projectId: UUID,
        private val dao: FormTemplateFormStatusDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr : WeakReference<FormStatusCallback>
) : ControllerBoundScreen<FormTemplateFormStatus?>() {
    override fun clear() = listenerWr.get()?.onStatusComplete()?: Unit

    override fun createController(): LoaderController {
        val queryDatum = dao.buildQueryDatumForStatusOf(formId)
        val query = QueryListenerFactory.createDatumQuery(queryDatum)
        return LoaderFactory.createController(
                query,
                this,
                QueryListenerFactory.createListeners(queryDatum, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(data: FormTemplateFormStatus?) {
        // A null status is reported as not editable rather than as an error. A null result
        // therefore switches the form's state, which a callback must handle separately from
        // onStatusError.
        if (data == null){
            listenerWr.get()?.onStatusNotEditable()?: return
        }else{
            listenerWr.get()?.onStatusLoaded(data)?:return
        }
    }

    /**
     * If the weak reference is cleared, the error is ignored and the expression evaluates to Unit.
     */
    override fun onError(throwable: Throwable) = listenerWr.get()?.onStatusError(throwable)?: Unit
}
