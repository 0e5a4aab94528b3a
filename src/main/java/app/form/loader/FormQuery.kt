/*
 * Loads a single form by formId and reports it to a FormCallback. The DAO builds a query datum,
 * which becomes a single-value query. LoaderFactory then binds it to this receiver, event bus
 * listeners for projectId, and the two schedulers. A nullable result selects one of two callback
 * paths, and every callback call goes through a weak reference.
 */
package app.form.loader

import app.events.EventBus
import app.form2.FormCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormDao
import net.cydalio.models.Form
import rx.Scheduler

class FormQuery(
        private val formId: UUID,
        private val projectId: UUID,
        private val formDao: FormDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FormCallback>
) : ControllerBoundScreen<Form?>(){
    override fun clear() = listenerWr.get()?.onFormComplete()?:Unit

    override fun createController(): LoaderController {
        val queryDatum = formDao.buildQueryDatumForForm(formId)
        val query = QueryListenerFactory.createDatumQuery(queryDatum)
        return LoaderFactory.createController(
                query,
                this,
                QueryListenerFactory.createListeners(queryDatum, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(data: Form?) {
        // An absent form is not treated as an error. It triggers onFormStarted instead, so the
        // callback must handle a form that does not exist yet.
        if (data == null){
            listenerWr.get()?.onFormStarted()?:return
        }else{
            listenerWr.get()?.onFormLoaded(data)?:return
        }
    }

    /**
     * Errors are forwarded only while the callback is still alive.
     */
    override fun onError(throwable: Throwable) = listenerWr.get()?.onFormError(throwable)?: Unit

}
