/*
 * Loads the forms of one project, each paired with its template name, and hands each emitted list
 * to a weakly held FormTemplateNameListener. Here projectId both selects the rows in the DAO query
 * and scopes the event-bus listeners built by QueryListenerFactory. createController wires the
 * query, those listeners and the two schedulers into a LoaderController that reports back through
 * onNext and onError.
 */
package app.data.loaders

import app.callbacks.FormTemplateNameListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormDao
import net.cydalio.models.lib.FormWithTemplateName
import rx.Scheduler

class ProjectFormsLoader(
        private val projectId: UUID,
        private val formDao: FormDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FormTemplateNameListener>
) : ControllerBoundScreen<List<FormWithTemplateName>>() {

    override fun clear() {
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {
        val queryData = formDao.buildQueryDataForActiveFormsWithTemplateNames(projectId)
        val querySource = QueryListenerFactory.createListQuery(queryData)
        val listeners = QueryListenerFactory.buildListeners(queryData, projectId, eventBus)
        return LoaderFactory.createController(querySource, this, listeners, loadOnScheduler, observeOnScheduler)
    }

    /**
     * Each emission is passed on whole; a listener that has been garbage-collected simply misses
     * it.
     */
    override fun onNext(forms: List<FormWithTemplateName>) {
        listenerWr.get()?.onFormsWithTemplateNameLoaded(forms)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onError(throwable)
    }

}
