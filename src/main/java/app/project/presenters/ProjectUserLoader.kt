/*
 * Loads the ProjectUser record for one user in one project and reports it to a UserActionListener
 * held by weak reference. createController builds single-datum metadata through the DAO. It passes
 * the controller a datum query, this loader as receiver, and listeners built from the same
 * metadata and the event bus.
 */
package app.project.presenters

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.projectuser.UserActionListener
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.ProjectUser
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

class ProjectUserLoader(
        private val projectId: UUID,
        private val userId: Long,
        private val projectUserDao: ProjectUserDao,
        private val eventBus: EventBus,
        private val loadOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler,
        private val listenerWr: WeakReference<UserActionListener>
): ControllerBoundScreen<ProjectUser?>() {

    override fun createController(): LoaderController {
        val metadata = projectUserDao.buildQueryDatumToFindProjectUser(
                userId,
                projectId
        )
        return LoaderFactory.createController(
                QueryListenerFactory.createDatumQuery(metadata),
                this,
                QueryListenerFactory.buildAllListeners(metadata, projectId, eventBus),
                loadOnScheduler,
                observeOnScheduler)
    }

    override fun onNext(data: ProjectUser?) {
        // A missing record calls onRetry on the listener instead of sending a change. A found
        // record goes to onProjectUserChanged.
        if (data == null) {
            listenerWr.get()?.onRetry()
        } else {
            listenerWr.get()?.onProjectUserChanged(data)
        }
    }
}
