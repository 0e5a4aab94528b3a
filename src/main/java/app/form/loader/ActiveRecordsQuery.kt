/*
 * Loads the active section records of one form and delivers the list to a SectionRecordsCallback.
 * createController gets list query data for formId from the record DAO and wraps it as a list
 * query. It passes that query to LoaderFactory together with this receiver, listeners derived from
 * the same query data and projectId on the event bus, and the loading and delivery schedulers.
 * Callback calls are made through a weak reference.
 */
package app.form.loader

import app.events.EventBus
import app.form2.SectionRecordsCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormSectionRecordDao
import net.cydalio.models.FormSectionRecord
import rx.Scheduler

class ActiveRecordsQuery(
        private val formId: UUID,
        private val projectId: UUID,
        private val formSectionRecordDao: FormSectionRecordDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr : WeakReference<SectionRecordsCallback>
) : ControllerBoundScreen<List<FormSectionRecord>>(){
    /**
     * Completion is skipped if the callback has been collected.
     */
    override fun clear() = listenerWr.get()?.onRecordsComplete()?:Unit

    override fun createController(): LoaderController {
        // The same query data feeds both the list query and the listener set, so they describe one
        // query.
        val layoutQueryDatum = formSectionRecordDao.buildQueryDataForActiveRecordsIn(formId)
        val query = QueryListenerFactory.createListQuery(layoutQueryDatum)
        return LoaderFactory.createController(
                query,
                this,
                QueryListenerFactory.createListeners(layoutQueryDatum, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<FormSectionRecord>) {
        listenerWr.get()?.onRecordsLoaded(t)?:return
    }

    override fun onError(throwable: Throwable) = listenerWr.get()?.onRecordsError(throwable)?: Unit
}
