/*
 * Loads the active sign input values of one record value and passes each list or error to a
 * SignsCallback. It matches FormSignsLoader except that the query is keyed by recordValueId. The
 * same query data feeds both the list loader and the listeners built from projectId and the event
 * bus.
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

class RecordValueSignsLoader(private val projectId: UUID,
                      private val recordValueId: UUID,
                      private val recordInputValueDao: FormSectionRecordInputValueDao,
                      private val eventBus: EventBus,
                      private val loadOnScheduler: ExecutorScheduler,
                      private val observeOnScheduler: Scheduler,
                      private val listenerRef: WeakReference<SignsCallback>) : ControllerBoundScreen<List<RecordInputValue.Sign>>() {

    override fun clear() {
        // Clearing is reported as a start of loading rather than as an empty list.
        listenerRef.get()?.onSignsStarted()
    }

    override fun createController(): LoaderController {
        val formQueryData = recordInputValueDao.buildQueryDataForActiveSignInputValuesInRecordValue(recordValueId)
        val listQueryLoader = QueryFactory.createListQuery(formQueryData)
        return LoaderFactory.createController(listQueryLoader, this, QueryFactory.buildListeners(formQueryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(signs: List<RecordInputValue.Sign>) {
        // An empty list reaches onSignsLoaded as an ordinary result.
        listenerRef.get()?.onSignsLoaded(signs)
    }

    override fun onError(e: Throwable) {
        listenerRef.get()?.onSignsError(e)
    }
}
