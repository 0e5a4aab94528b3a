/*
 * Loads the active floorplan input values of one form as a list and forwards them to a weakly held
 * FloorplanCallback. createController builds list query data from the DAO by form id. It passes
 * the query, listeners built from the same data with the project id and event bus, and both
 * schedulers to LoaderFactory, with this screen as the receiver of results.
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

class FormFloorplanInputValuesLoader(
        private val projectId: UUID,
        private val formId: UUID,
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
        val queryData = dao.buildQueryDataForActiveFloorplanInputValuesInForm(formId)
        val listQuery = QueryListenerFactory.createListQuery(queryData)
        return LoaderFactory.createController(listQuery, this,
                QueryListenerFactory.buildListeners(queryData, projectId, eventBus), loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: List<RecordInputValue.Floorplan>) {
        // The list is forwarded as is, even when empty; nothing reaches the callback once it has
        // been collected.
        listenerWr.get()?.onFloorplansLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFloorplansError(throwable)
    }

}
