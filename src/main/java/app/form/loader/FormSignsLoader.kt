/*
 * Loads the active sign input values of one form and passes each list or error to a SignsCallback.
 * The query data built from formId feeds both the list loader and the listeners, so reloads stay
 * scoped to that form.
 */
package app.form.loader

import app.events.EventBus
import app.form2.SignsCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.lib.RecordInputValue
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class FormSignsLoader(private val projectId: UUID,
                      private val formId: UUID,
                      private val recordInputValueDao: FormSectionRecordInputValueDao,
                      private val eventBus: EventBus,
                      private val loadOnScheduler: ExecutorScheduler,
                      private val observeOnScheduler: Scheduler,
                      private val listenerRef: WeakReference<SignsCallback>) : ControllerBoundScreen<List<RecordInputValue.Sign>>() {

    override fun clear() {
        // Clearing is reported as a start of loading, not as an empty list.
        listenerRef.get()?.onSignsStarted()
    }

    override fun createController(): LoaderController {
        val formQueryData = recordInputValueDao.buildQueryDataForActiveSignInputValuesInForm(formId)
        val listQueryLoader = QueryFactory.createListQuery(formQueryData)
        return LoaderFactory.createController(listQueryLoader, this, QueryFactory.buildListeners(formQueryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(signs: List<RecordInputValue.Sign>) {
        // The list is forwarded as is, so an empty list reaches onSignsLoaded as an ordinary
        // result.
        listenerRef.get()?.onSignsLoaded(signs)
    }

    override fun onError(e: Throwable) {
        listenerRef.get()?.onSignsError(e)
    }
}
