/*
 * Watches one user's membership in one project and reports each result to a weakly held
 * UserLoadListener. createController builds a query for the full project user together with a
 * listener on that query's source tables through the event bus. It hands both to a
 * LoaderController that loads on loadOnScheduler and delivers on observeOnScheduler. Each emission
 * arrives in onNext, which separates a found user from a missing one.
 */
package app.projectuser

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.lib.FatProjectUser
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class ProjectUserLoader(
    private val projectId: UUID,
    private val userId: Long,
    private val eventBus: EventBus,
    private val projectUserDao: ProjectUserDao,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<UserLoadListener>
) : ControllerBoundScreen<FatProjectUser?>() {

    override fun createController(): LoaderController {

        val datum = projectUserDao.buildQueryDatumForFatProjectUser(userId, projectId)
        val query = QueryListenerFactory.createDatumQuery(datum)
        val listener = QueryListenerFactory.createSourceTablesListener(datum, null, eventBus)
        return LoaderFactory.createControllerForListener(
            query,
            this,
            listener,
            loadOnScheduler,
            observeOnScheduler
        )
    }

    /**
     * A null row becomes onUserMissing with this loader's project and user ids. If the listener
     * has been garbage-collected, the result is dropped silently.
     */
    override fun onNext(user: FatProjectUser?) {
        if (user != null)
            listenerWr.get()?.onUserLoaded(user)
        else
            listenerWr.get()?.onUserMissing(projectId, userId)
    }
}
