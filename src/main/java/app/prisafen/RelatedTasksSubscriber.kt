/*
 * Loads the active tasks related to one task and relays the results to a listener held through a
 * weak reference, so a listener that has been collected just receives no calls. createController
 * builds a lazy query that looks up the current user's membership in the project and, if one is
 * found, asks the task DAO for related active tasks. Query listeners built from the DAO's
 * metadata, the project id and the event bus go with it to LoaderFactory, together with the load
 * and observe schedulers.
 */
package app.prisafen

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.models.lib.FatTask
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class RelatedTasksSubscriber(
        private val taskId: UUID,
        private val projectId: UUID,
        private val currentUserId: Long,
        private val taskDao: TaskDao,
        private val projectUserDao: ProjectUserDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerRef: WeakReference<RelatedTasksListener>
) : ControllerBoundScreen<List<FatTask>>() {
    override fun clear() {
        listenerRef.get()?.onCompleted()
    }

    override fun createController(): LoaderController {
        val querySource = LazyQuerySource {
            projectUserDao.findFor(
                    currentUserId,
                    projectId)?.let {
                taskDao.findActiveRelatedFatTasks(
                        it,
                        taskId
                )
            } ?: emptyList()
        }

        val listeners = QueryListenerFactory.buildListeners(
                taskDao.buildQueryMetadataForActiveRelatedFatTasks(),
                projectId,
                eventBus)

        return LoaderFactory.createController(
                querySource,
                this,
                listeners,
                loadOnScheduler,
                observeOnScheduler
        )
    }

    override fun onNext(t: List<FatTask>) {
        listenerRef.get()?.onFatTasks(t)
    }

    override fun onError(throwable: Throwable) {
        listenerRef.get()?.onLoadError(throwable)
    }
}
