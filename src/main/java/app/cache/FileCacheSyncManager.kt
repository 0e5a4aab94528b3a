/*
 * Routes sync state changes to two sync managers that are each built lazily, on first use.
 * onJobsChanged turns each project status in a job snapshot into entity sync steps. startSync and
 * applyProjectState drive attachment sync, with a file filter supplied by the caller. Both
 * managers share entitySyncInfoDao and the dispatcher provider, so entity sync info is reached
 * through both paths.
 */
package app.cache

import app.coroutines.DispatcherProvider
import app.perf.PerfTrace
import app.sync2.NetworkingJobsMonitor
import net.cydalio.app.networking.lib.NetworkSyncStatus.State
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.daos.ProjectAttachmentSyncInfoDao
import net.cydalio.db.daos.ProjectEntitySyncInfoDao
import net.cydalio.models.lib.SyncState
import java.util.UUID

/**
 * FileCacheSyncManager receives the states of running networking jobs and forwards them
 * to the attachment and entity sync managers, which track the sync progress in their
 * respective sync-info dao's.
 *
 * See: [AttachmentSyncManager] and [EntitySyncManager].
 */
class FileCacheSyncManager(
        attachmentSyncInfoDao: ProjectAttachmentSyncInfoDao,
        entitySyncInfoDao: ProjectEntitySyncInfoDao,
        fileToBeCachedDao: FileToBeCachedDao,
        attachmentTrace: PerfTrace,
        entityTrace: PerfTrace,
        dispatchers: DispatcherProvider
) : NetworkingJobsMonitor.JobsMonitorListener {
    /**
     * Created only on first access, so a manager that only ever receives job snapshots never
     * builds this one.
     */
    private val attachmentCache: AttachmentSyncManager by lazy {
        AttachmentSyncManager(attachmentSyncInfoDao, entitySyncInfoDao, fileToBeCachedDao, attachmentTrace, dispatchers)
    }

    private val entityCache: EntitySyncManager by lazy {
        EntitySyncManager(entitySyncInfoDao, entityTrace, dispatchers)
    }

    /**
     * calledOnRegistration plays no part here, so the snapshot delivered on registration is
     * handled like any later one. Every project in the snapshot is visited. A project reported as
     * EXECUTING in two snapshots gets startEntitySync twice, and any state other than EXECUTING or
     * EXECUTED leaves it untouched.
     */
    override fun onJobsChanged(updatedData: NetworkingJobsMonitor.JobsSnapshot,
            calledOnRegistration: Boolean) {
        updatedData.projectStatuses.forEach { (projectId, syncState) ->
            when(syncState) {
                State.EXECUTING -> {
                    entityCache.startEntitySync(projectId)
                }
                State.EXECUTED -> {
                    entityCache.completeEntitySync(projectId)
                } else -> {
                }
            }
        }
    }

    fun startSync(filter: FileToBeCachedDao.Filter) {
        // Hands both IN_PROGRESS and COMPLETED to the attachment manager for the rows the filter
        // selects; how they are applied is decided inside AttachmentSyncManager.
        attachmentCache.updateAttachmentSyncStates(SyncState.IN_PROGRESS, SyncState.COMPLETED, filter)
    }

    /**
     * Uses the same state mapping as onJobsChanged, but for attachments, and takes the state
     * straight from the caller instead of from a snapshot.
     */
    fun applyProjectState(projectId: UUID, state: State, filter: FileToBeCachedDao.Filter) {
        when (state) {
            State.EXECUTING -> {
                attachmentCache.startAttachmentSync(projectId, filter)
            }
            State.EXECUTED -> {
                attachmentCache.completeAttachmentSync(projectId, filter)
            } else -> {
            }
        }
    }
}
