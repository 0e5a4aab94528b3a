/*
 * Loads the active user input values of one form and passes each list or error to a UsersCallback.
 * The query data built from formId feeds both the list loader and the listeners made with
 * projectId and the event bus, so both follow the same form.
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

class FormUsersLoader(private val projectId: UUID,
                      private val formId: UUID,
                      private val recordInputValueDao: FormSectionRecordInputValueDao,
                      private val eventBus: EventBus,
                      private val loadOnScheduler: ExecutorScheduler,
                      private val observeOnScheduler: Scheduler,
                      private val listenerRef: WeakReference<UsersCallback>) :
        ControllerBoundScreen<List<RecordInputValue.User>>() {

    override fun createController(): LoaderController {
        val formQueryData = recordInputValueDao.buildQueryDataForActiveUserInputValuesInForm(formId)
        val listQueryLoader = QueryFactory.createListQuery(formQueryData)
        return LoaderFactory.createController(listQueryLoader, this, QueryFactory.buildListeners(formQueryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(users: List<RecordInputValue.User>) {
        listenerRef.get()?.onUsersLoaded(users)
    }

    override fun clear() {
        // Clearing is reported as a start of loading rather than as an empty list of users.
        listenerRef.get()?.onUsersStarted()
    }

    override fun onError(e: Throwable) {
        listenerRef.get()?.onUsersError(e)
    }
}
