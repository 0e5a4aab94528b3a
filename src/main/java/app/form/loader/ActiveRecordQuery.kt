/*
 * Loads a single section record by recordId and reports it to a SectionRecordCallback. The DAO
 * builds a single-value query datum, which is wrapped as a datum query rather than a list query.
 * LoaderFactory then binds it to this receiver, event bus listeners for projectId, and the load
 * and delivery schedulers. Results are typed as nullable, and the callback is held weakly.
 */
package app.form.loader

import app.events.EventBus
import app.form2.SectionRecordCallback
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

class ActiveRecordQuery(
        private val recordId: UUID,
        private val projectId: UUID,
        private val dao: FormSectionRecordDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr : WeakReference<SectionRecordCallback>
)  : ControllerBoundScreen<FormSectionRecord?>() {
    override fun clear() = listenerWr.get()?.onSectionRecordComplete()?: Unit

    override fun createController(): LoaderController {
        val queryDatum = dao.buildQueryDatumForActiveRecord(recordId)
        val query = QueryListenerFactory.createDatumQuery(queryDatum)
        return LoaderFactory.createController(
                query,
                this,
                QueryListenerFactory.createListeners(queryDatum, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(data: FormSectionRecord?) {
        // A missing record goes to the error callback with a null throwable. SectionRecordCallback
        // implementations must therefore accept null there and tell it apart from a real failure
        // passed in by onError.
        if (data == null) {
            listenerWr.get()?.onSectionRecordError(null) ?: return
        }else{
            listenerWr.get()?.onSectionRecordLoaded(data)?:return
        }
    }

    /**
     * A real load failure reaches the same callback method with a non-null throwable.
     */
    override fun onError(throwable: Throwable) = listenerWr.get()?.onSectionRecordError(throwable)?: Unit
}
