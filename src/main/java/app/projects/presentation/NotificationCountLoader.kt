/*
 * Loads the number of active user notifications through a loader controller and passes each result
 * to a weakly held CountListener. createController builds a datum query from the DAO together with
 * an event-bus datum listener. It loads on the executor scheduler and delivers on the observe
 * scheduler.
 */
package app.projects.presentation

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.UserNotificationDao
import net.cydalio.db.daos.lib.QueryDatum
import rx.Scheduler
import java.lang.ref.WeakReference

class NotificationCountLoader(
        private val dao: UserNotificationDao,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val eventBus: EventBus,
        private val listenerWr: WeakReference<CountListener>) : ControllerBoundScreen<Long?>() {

    /**
     * Clearing reports completion to the listener, not failure.
     */
    override fun clear() {
        listenerWr.get()?.onCompleted()
    }

    override fun createController(): LoaderController {
        val queryDatum: QueryDatum<Long> = dao.buildQueryDatumForActiveUserNotificationsCount()
        return LoaderFactory.createController(
                QueryListenerFactory.createDatumQuery(queryDatum),
                this,
                listOf(QueryListenerFactory.createDatumListener(queryDatum, null, eventBus)),
                loadOnScheduler,
                observeOnScheduler)
    }

    override fun onNext(l: Long?) {
        listenerWr.get()?.onCountLoaded(l)
    }
    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFailed(throwable)
    }

}
