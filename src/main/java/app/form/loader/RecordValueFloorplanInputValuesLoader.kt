/*
 * Loads the active floorplan input values of one record value and forwards the list to a weakly
 * held FloorplanCallback. createController derives list query data from the DAO by record value
 * id. It hands the query, listeners built from that data plus the project id and event bus, and
 * both schedulers to LoaderFactory.
 */
package app.form.loader

import app.events.EventBus
import app.form2.FloorplanCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.lib.RecordInputValue
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class RecordValueFloorplanInputValuesLoader(
        private val projectId: UUID,
        private val recordValueId: UUID,
        private val dao: FormSectionRecordInputValueDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<FloorplanCallback>
): ControllerBoundScreen<List<RecordInputValue.Floorplan>>() {
    override fun clear() {
        listenerWr.get()?.onFloorplansComplete()
    }

    override fun createController(): LoaderController {
        val queryData = dao.buildQueryDataForActiveFloorplanInputValuesInRecordValue(recordValueId)
        val listQuery = QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(listQuery, this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<RecordInputValue.Floorplan>) {
        // Empty lists are forwarded too.
        listenerWr.get()?.onFloorplansLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFloorplansError(throwable)
    }

}
