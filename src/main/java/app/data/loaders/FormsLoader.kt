package app.data.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FormDao
import net.cydalio.models.lib.FormWithTemplateName
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Streams the active forms related to one task, with their template names, to a weakly held listener.
 */
class FormsLoader(
    private val taskId: UUID,
    private val projectId: UUID,
    private val formDao: FormDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<out Listener>
) : ControllerBoundScreen<List<FormWithTemplateName>>() {

    interface Listener {
        fun onTaskFormsLoaded(forms: List<FormWithTemplateName>)
        fun onTaskFormsLoadFailed(throwable: Throwable)
    }

    override fun createController(): LoaderController {
        val data = formDao.buildQueryDataForActiveFormsRelatedToTask(taskId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: List<FormWithTemplateName>) {
        listenerWr.get()?.onTaskFormsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onTaskFormsLoadFailed(throwable)
    }
}
