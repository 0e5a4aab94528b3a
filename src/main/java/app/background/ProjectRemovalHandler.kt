/*
 * Reacts to bus events by running deleteProjectData, which calls the settings service's
 * syncProject and then the cache service's cancelProjectSync for one project ID. SyncFailed
 * handles every row of the projects-to-be-removed table. ProjectSyncBatch handles each project
 * whose canSync is false.
 */
package app.background

import app.di.services.AppServices
import app.events.EventBus
import app.events.messages.ProjectSyncBatch
import app.events.messages.SyncFailed
import app.rx.LogOnErrorSubscriber
import app.rx.fromFunc
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.DaosProvider
import java.util.UUID

class ProjectRemovalHandler private constructor(
        private val daosProvider: DaosProvider,
        private val workQueuers: AppServices,
        private val fwSchedulers: RxSchedulers) {

    companion object {
        fun register(eventBus: EventBus, daosProvider: DaosProvider, workQueuers: AppServices,
                     fwSchedulers: RxSchedulers) {
            eventBus.register(
                    ProjectRemovalHandler(daosProvider, workQueuers, fwSchedulers))
        }
    }

    /**
     * Both calls run in order on the caller's thread, and a project ID that appears twice is
     * handled twice.
     */
    private fun deleteProjectData(projectId: UUID) {
        workQueuers.settingsService.syncProject(projectId)
        workQueuers.cacheService.cancelProjectSync(projectId)
    }

    // On app launch, clears the data of every project queued for removal from the device
    @Subscribe
    fun onEvent(appLaunched: SyncFailed) {
        // The DAO read and all per-project calls run on the DB scheduler, off the bus thread, and
        // an empty table does nothing.
        fromFunc {
            daosProvider.projectToBeRemovedFromDeviceDao.findAll()
                    .forEach { project -> deleteProjectData(project.projectId) }
        }
                .subscribeOn(fwSchedulers.dbScheduler())
                .subscribe(LogOnErrorSubscriber())
    }

    @Subscribe
    fun onEvent(projectsSyncStateChanged: ProjectSyncBatch) {
        // Unlike the SyncFailed path, this has no scheduler switch and runs synchronously on the
        // thread that delivers the batch.
        projectsSyncStateChanged.projectSyncInfoList
                .filter { !it.canSync }
                .forEach { projectSync ->
                    deleteProjectData(projectSync.projectId)
                }
    }
}
