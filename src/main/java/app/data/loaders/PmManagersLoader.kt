package app.data.loaders

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.projectusers.ProjectUsersListener
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.lib.FatProjectUser
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Streams the active PM managers who can take one RFI in a project to a weakly held listener.
 */
class PmManagersLoader(
    private val rfiId: UUID,
    private val pmGroupId: UUID?,
    private val projectId: UUID,
    private val projectUserDao: ProjectUserDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val delegate: WeakReference<out ProjectUsersListener>
) : ControllerBoundScreen<List<FatProjectUser>>() {

    override fun createController(): LoaderController {
        delegate.get()?.onLoadStarted()
        val data = projectUserDao.buildQueryDataForActivePmManagersFor(rfiId, pmGroupId, projectId)
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(data),
            this,
            QueryListenerFactory.buildListeners(data, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: List<FatProjectUser>) {
        delegate.get()?.onProjectUsersLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        delegate.get()?.onLoadFailed()
    }
}
