package app.data.loaders

import app.callbacks.PmGroupListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.PmGroupDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.models.PmGroup
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the PM group of the current user in one project (the group named by the user's project membership),
 * reloading when the project's users or PM groups change.
 */
class PmGroupLoader(
    private val projectId: UUID,
    private val currentUserId: Long,
    private val projectUserDao: ProjectUserDao,
    private val pmGroupDao: PmGroupDao,
    private val eventBus: EventBus,
    private val dbScheduler: ExecutorScheduler,
    private val mainScheduler: Scheduler,
    private val presenterWeakReference: WeakReference<out PmGroupListener>
) : ControllerBoundScreen<PmGroup?>() {

    override fun createController(): LoaderController {
        val projectUserQuery = projectUserDao.buildQueryDatumToFindProjectUser(currentUserId, projectId)
        val pmGroupsQuery = pmGroupDao.buildQueryDataForActivePmGroupsIn(projectId)
        return LoaderFactory.createController(
            LazyQuerySource { projectUserQuery.query()?.pmGroupId?.let { pmGroupDao.findById(it) } },
            this,
            QueryListenerFactory.buildListeners(QueryMetadata.merge(projectUserQuery, pmGroupsQuery), projectId, eventBus),
            dbScheduler,
            mainScheduler
        )
    }

    override fun onNext(t: PmGroup?) {
        presenterWeakReference.get()?.onPmGroupLoaded(t)
    }
}
