/*
 * Loads all user notifications from the DAO query and forwards the list to a weakly held listener.
 * createController wraps the query as a list query for LoaderFactory, with one source-tables
 * listener built from it and the event bus. There is no project id, so null is passed in its
 * place. Loading runs on loadOnScheduler and results arrive on observeOnScheduler.
 */
package app.data.loaders

import app.callbacks.UserNotificationListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.UserNotificationDao
import net.cydalio.models.UserNotification
import rx.Scheduler
import java.lang.ref.WeakReference

class UserNotificationsLoader(
    private val dao: UserNotificationDao,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val eventBus: EventBus,
    private val listenerWr: WeakReference<UserNotificationListener>
) : ControllerBoundScreen<List<UserNotification>>() {

    override fun clear() {
        // clear signals onComplete and does nothing if the listener has been collected.
        listenerWr.get()?.onComplete()
    }

    override fun createController(): LoaderController {

        val queryData = dao.buildQueryDataForAllActiveUserNotifications()

        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(queryData),
            this,
            listOf(
                QueryListenerFactory.createSourceTablesListener(
                    queryData,
                    null,
                    eventBus
                )
            ),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: List<UserNotification>) {
        // An empty list is delivered like any other result.
        listenerWr.get()?.onNotificationsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onError(throwable)
    }

}
