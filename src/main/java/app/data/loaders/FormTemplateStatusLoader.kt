/*
 * Loads the active form statuses for one form template and forwards each emitted list to a weakly
 * held FormStatusListener. createController builds the list query and its event-bus listeners
 * scoped to projectId, then hands both, with the two schedulers, to LoaderFactory, with this
 * object receiving results through onNext and onError. Every callback goes through the weak
 * reference, so nothing is delivered once the listener has been garbage-collected.
 */
package app.data.loaders

import app.callbacks.FormStatusListener
import app.events.EventBus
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

class FormTemplateStatusLoader(
        private val formTemplateId: UUID,
        private val projectId: UUID,
        private val dao: FormTemplateFormStatusDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FormStatusListener>
) : ControllerBoundScreen<List<FormTemplateFormStatus>>() {

    /**
     * Clearing signals completion rather than passing an empty list, and is skipped if the
     * listener is already gone.
     */
    override fun clear() {
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveStatusesIn(formTemplateId)
        val querySource = QueryListenerFactory.createListQuery(queryData)
        val listeners = QueryListenerFactory.buildListeners(queryData, projectId, eventBus)
        return LoaderFactory.createController(querySource, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(statuses: List<FormTemplateFormStatus>) {
        listenerWr.get()?.onFormStatusesLoaded(statuses)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onError(throwable)
    }

}
