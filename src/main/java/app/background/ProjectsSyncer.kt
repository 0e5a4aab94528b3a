/*
 * Drives project syncing for the last device user. A NullEvent or SyncRetry re-subscribes to the
 * syncer's current-user stream. Each update reloads the user's projects and requests a refresh and
 * an upload for every known region of that user. Loaded projects, projects in a ProjectSyncBatch,
 * and reloads after new data in the project table all end in syncProject at the default priority.
 */
package app.background

import app.events.EventBus
import app.events.messages.DataTrigger
import app.events.messages.ProjectSyncBatch
import app.events.messages.SyncRetry
import app.events.screens.NullEvent
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.schedulers.ExecutorScheduler
import app.sync2.SyncScheduler
import com.squareup.otto.Subscribe
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.Priority
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.SyncableProject
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import java.util.concurrent.Executor

class ProjectsSyncer private constructor(
        private val projectDao: SyncableProjectDao,
        private val syncer: SyncScheduler,
        private val appComponent: AppComponent,
        fwSchedulers: RxSchedulers,
        executor: Executor) {

    /**
     * Holds the current-user stream subscription; resubscribeProjects replaces it rather than
     * adding to it.
     */
    private var subscription: Subscription? = null

    /**
     * This Single is cold: each subscribe reruns ProjectsLoader on the executor and delivers the
     * list on the main thread, so every loadProjects call queries the DAO again.
     */
    private val projectsSingle: Single<List<SyncableProject>> =
        Single.create(ProjectsLoader())
            .subscribeOn(ExecutorScheduler.FACTORY.create(executor))
            .observeOn(fwSchedulers.mainThreadScheduler())

    /**
     * Does nothing without a last device user. Otherwise it reloads projects and, for each known
     * region, requests a refresh and an upload, both at the default priority.
     */
    private fun syncUserProjects() {
        val user = currentSession().getLastDeviceUser()
        if (user != null) {
            loadProjects()
            val targetBackends = TargetBackend.knownRegionsForDeviceUser(user)
            for (backend in targetBackends) {
                syncer.requestRefresh(Priority.DEFAULT_PRIORITY, backend)
                syncer.requestUpload(syncPriority, backend)
            }
        }
    }

    private fun resubscribeProjects() {
        val lastDeviceUser = currentSession().getLastDeviceUser()

        if (lastDeviceUser == null) {
            return
        }

        // Unsubscribing the previous stream first keeps a single active user subscription, so
        // repeated events do not multiply syncs.
        subscription?.unsubscribe()
        // The three lambdas sync the user's projects, reset the session, and store the emitted
        // user in the session.
        subscription = SubscriptionUtils.subscribeUpdates(
            syncer.getCurrentUser(),
            null,
            {
                syncUserProjects()
            }, {
                currentSession().reset()
            }, {
                currentSession().updateCurrentUser(it)
            }
        )
    }

    private fun loadProjects() {
        projectsSingle.subscribe(ProjectsSubscriber())
    }

    private fun currentSession(): SessionUserStore = appComponent.userRepository

    @Subscribe
    fun onEvent(projectsScreenLaunched: NullEvent) {
        resubscribeProjects()
    }

    @Subscribe
    fun onEvent(updateEverything: SyncRetry) {
        resubscribeProjects()
    }

    @Subscribe
    fun onEvent(projectsSyncStateChanged: ProjectSyncBatch) {
        // Every project in the batch is synced, including those with canSync false; this handler
        // does no filtering.
        for (projectSyncInfo in projectsSyncStateChanged.projectSyncInfoList) {
            syncer.syncProject(projectSyncInfo.projectId, syncPriority)
        }
    }

    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        // Only new data in the project DAO's own table causes a reload.
        if (newDataTrigger.matchesTable(projectDao.tableName)) {
            this.loadProjects()
        }
    }

    private inner class ProjectsSubscriber : LogOnErrorSingleSubscriber<List<SyncableProject>>() {
        override fun onSuccess(value: List<SyncableProject>) {
            for (project in value) {
                syncer.syncProject(project.projectId, syncPriority)
            }
        }
    }

    private inner class ProjectsLoader : Single.OnSubscribe<List<SyncableProject>> {
        override fun call(subscriber: SingleSubscriber<in List<SyncableProject>>) {
            // Reads getUser, not getLastDeviceUser. With no user id the list is empty, so
            // ProjectsSubscriber syncs nothing.
            val id = currentSession().getUser()?.id
            val all: List<SyncableProject> = if (id == null) {
                emptyList()
            } else {
                projectDao.findAllForUser(id)
            }

            // Skips delivery if the subscriber is no longer active.
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(all)
            }
        }
    }

    companion object Factory {

        /**
         * Shared priority for uploads and per-project syncs. Refresh requests pass
         * Priority.DEFAULT_PRIORITY directly, which is the same value.
         */
        private val syncPriority = Priority.DEFAULT_PRIORITY

        fun create(
                projectDao: SyncableProjectDao,
                syncer: SyncScheduler,
                bus: EventBus,
                appComponent: AppComponent,
                fwSchedulers: RxSchedulers): ProjectsSyncer {
            // Project loads run on the file uploader's misc executor.
            val executor = appComponent.fileUploader.miscExecutor()
            val sync = ProjectsSyncer(
                    projectDao, syncer, appComponent, fwSchedulers, executor)
            bus.register(sync)

            return sync
        }

    }
}
