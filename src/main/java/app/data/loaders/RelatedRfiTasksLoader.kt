package app.data.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.presenters.ProjectDataListener
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.models.lib.FatTask
import rx.Scheduler

/**
 * Tasks related to one RFI, resolved through the project membership of userId.
 */
class RelatedRfiTasksLoader(
    private val projectId: UUID,
    private val rfiId: UUID,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val tasksDao: TaskDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<ProjectDataListener>
) : ControllerBoundScreen<List<FatTask>>() {
    override fun clear() {
        listenerWr.get()?.onProjectRenamedById(projectId)
    }

    /**
     * A refresh needs a new controller, since the source reuses the captured result.
     */
    override fun createController(): LoaderController {
        // The tasks are fetched once here; the source only hands out this result.
        val projectUser = projectUserDao.findFor(userId, projectId)
        // Without a project user for this user and project, no query runs and an empty list is
        // delivered rather than an error.
        val items = if (projectUser != null)
            tasksDao.getRelatedRfiTasks(projectUser, rfiId, projectId)
        else
            null
        // Change listeners come from generic related-task metadata, so events can trigger reloads
        // that still return the captured items.
        val listeners = QueryListenerFactory.buildListeners(
            tasksDao.buildQueryMetadataForActiveRelatedRfiFatTasks(), projectId, eventBus
        )
        return LoaderFactory.createController(
            LazyQuerySource { items.orEmpty() },
            this,
            listeners,
            loadOnScheduler, observeOnScheduler
        )
    }

    override fun onNext(t: List<FatTask>) {
        listenerWr.get()?.onTasksLoaded(t)
    }

    /**
     * Failure is reported through a project selection callback carrying only the id; the throwable
     * is lost.
     */
    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onProjectSelectedById(projectId)
    }
}
