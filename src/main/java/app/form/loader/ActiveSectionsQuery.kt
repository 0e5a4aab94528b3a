/*
 * Loads the active sections of one form and reports them to a SectionsCallback. The section DAO
 * builds list query data from formId. From it, QueryListenerFactory creates the query and
 * listeners bound to projectId and the event bus, and LoaderFactory connects them to this receiver
 * on the load and delivery schedulers. Results, errors and completion go through a weak reference,
 * so they are skipped once the callback is gone.
 */
package app.form.loader

import app.events.EventBus
import app.form2.SectionsCallback
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormSectionDao
import net.cydalio.models.FormSection
import rx.Scheduler

class ActiveSectionsQuery(
        private val formId: UUID,
        private val projectId: UUID,
        private val formSectionDao :FormSectionDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr : WeakReference<SectionsCallback>
) : ControllerBoundScreen<List<FormSection>>(){
    override fun clear() = listenerWr.get()?.onSectionsComplete()?:Unit

    override fun createController(): LoaderController {
        // Reusing this one query data object for the query and the listeners keeps them scoped to
        // the same formId.
        val layoutQueryDatum = formSectionDao.buildQueryDataForActiveSectionsIn(formId)
        val query = QueryListenerFactory.createListQuery(layoutQueryDatum)
        return LoaderFactory.createController(
                query,
                this,
                QueryListenerFactory.createListeners(layoutQueryDatum, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<FormSection>) {
        listenerWr.get()?.onSectionsLoaded(t)?: return
    }

    override fun onError(throwable: Throwable) = listenerWr.get()?.onSectionsError(throwable)?: Unit
}
