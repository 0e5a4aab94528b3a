/*
 * Watches the ids tagged onto one task through a list query from the tagging DAO, turns each batch
 * of ids into tag models and hands them to a weakly held listener. createController wires together
 * the query, this loader as receiver and an event-bus query listener scoped to the project, on the
 * two given schedulers. Every callback returns quietly once the listener has been collected, so
 * the loader never keeps it alive.
 */
package task.detail

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the tags of a task and reports them to the listener.
 */
internal class EntityTagLoader(
    private val projectId: UUID,
    private val taskId: UUID,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val entityTagDao: EntityTagDao,
    private val entityTaggingDao: EntityTaggingDao,
    /** Listens for results and errors. */
    private val listenerWr: WeakReference<EntityTagListener>,
) : ControllerBoundScreen<List<UUID>>() {

    override fun clear() {
        val listener = listenerWr.get() ?: return
        listener.onTagsRefreshRequested(taskId)
    }

    override fun createController(): LoaderController {
        val entityTaggingQueryData = entityTaggingDao.buildQueryDataForTaskTagIds(taskId)
        val query = QueryListenerFactory.createListQuery(entityTaggingQueryData)
        return LoaderFactory.createController(
            query,
            this,
            QueryListenerFactory.createQueryListener(entityTaggingQueryData, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler,
        )
    }

    override fun onNext(taskTagIds: List<UUID>) {
        // The id-to-tag lookup runs on whichever thread delivers onNext, and it runs before the
        // listener is checked.
        val tags = entityTagDao.getEntityTagsWithIds(projectId, taskTagIds)
        val listener = listenerWr.get() ?: return
        listener.onTagsLoaded(tags)

    }

    override fun onError(throwable: Throwable) {
        val listener = listenerWr.get() ?: return
        listener.onTagsFailed(taskId)
    }
}
