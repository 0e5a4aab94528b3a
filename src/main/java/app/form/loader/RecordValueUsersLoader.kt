/*
 * Loads the active user input values of one record value and passes each list or error to a
 * UsersCallback. It matches FormUsersLoader except that the query is keyed by recordValueId rather
 * than a form id. One query description feeds both the list loader and the listeners made from
 * projectId and the event bus.
 */
package app.form.loader

import app.events.EventBus
import app.form2.UsersCallback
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

class RecordValueUsersLoader(private val projectId: UUID,
                             private val recordValueId: UUID,
                             private val recordInputValueDao: FormSectionRecordInputValueDao,
                             private val eventBus: EventBus,
                             private val loadOnScheduler: ExecutorScheduler,
                             private val observeOnScheduler: Scheduler,
                             private val listenerRef: WeakReference<UsersCallback>) :
        ControllerBoundScreen<List<RecordInputValue.User>>() {

    override fun createController(): LoaderController {
        val formQueryData = recordInputValueDao.buildQueryDataForActiveUserInputValuesInRecordValue(recordValueId)
        val listQueryLoader = QueryFactory.createListQuery(formQueryData)
        return LoaderFactory.createController(listQueryLoader, this, QueryFactory.buildListeners(formQueryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(users: List<RecordInputValue.User>) {
        listenerRef.get()?.onUsersLoaded(users)
    }

    override fun clear() {
        // Clearing is reported as a start of loading, not as an empty user list.
        listenerRef.get()?.onUsersStarted()
    }

    override fun onError(e: Throwable) {
        listenerRef.get()?.onUsersError(e)
    }
}
