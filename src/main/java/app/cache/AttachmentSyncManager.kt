/*
 * Keeps one persisted attachment-sync record per project: a start call inserts it as IN_PROGRESS,
 * a complete call switches it to COMPLETED, and a bulk call moves every record in one state to
 * another. A record is completed only when the project has no pending files to cache and its
 * entity sync record is COMPLETED. Each completion reports elapsed minutes to the trace and the
 * log. All database work runs in coroutines on the unconfined dispatcher, guarded by one shared
 * mutex.
 */
package app.cache

import app.coroutines.DispatcherProvider
import app.perf.PerfTrace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.daos.ProjectAttachmentSyncInfoDao
import net.cydalio.db.daos.ProjectEntitySyncInfoDao
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectAttachmentSyncInfo
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime
import java.util.UUID

class AttachmentSyncManager(
    private val attachmentSyncInfoDao: ProjectAttachmentSyncInfoDao,
    private val entitySyncInfoDao: ProjectEntitySyncInfoDao,
    private val fileToBeCachedDao: FileToBeCachedDao,
    private val trace: PerfTrace,
    private val dispatchers: DispatcherProvider
) {
    /**
     * Each launched coroutine holds this lock across its read and its write, so one call's
     * find-then-insert or find-then-update cannot interleave with another call's.
     */
    val mutex = Mutex()

    fun startAttachmentSync(projectId: UUID, filter: FileToBeCachedDao.Filter) {
        // On the unconfined dispatcher the body runs on the caller's thread until its first
        // suspension, and the method returns without waiting for the coroutine to finish.
        CoroutineScope(dispatchers.unconfined()).launch {
            mutex.withLock {
                // A record in any state turns repeat calls into no-ops and keeps the original
                // start time.
                if (attachmentSyncInfoDao.findById(projectId) == null) {
                    Lumber.d("Attachment sync started for project: $projectId, with filter: ${filter.name}")
                    attachmentSyncInfoDao.insert(
                        ProjectAttachmentSyncInfo(
                            projectId = projectId,
                            syncStartTime = DateTime.now(),
                            syncState = SyncState.IN_PROGRESS
                        )
                    )
                }
            }
        }
    }

    fun completeAttachmentSync(projectId: UUID, filter: FileToBeCachedDao.Filter) {
        // This check runs synchronously on the calling thread before any coroutine is launched. If
        // files are still pending, nothing happens and the record stays IN_PROGRESS until a later
        // call.
        if (!fileToBeCachedDao.hasPendingFilesToBeCached(projectId)) {
            CoroutineScope(dispatchers.unconfined()).launch {
                mutex.withLock {
                    val attachmentSyncInfo = attachmentSyncInfoDao.findById(projectId)
                    val entitySyncInfo = entitySyncInfoDao.findById(projectId)

                    // Attachment sync is only marked complete once the entity sync has completed
                    if ((entitySyncInfo?.syncState == SyncState.COMPLETED) &&
                        (attachmentSyncInfo?.syncState == SyncState.IN_PROGRESS)
                    ) {
                        attachmentSyncInfoDao.update(attachmentSyncInfo.copy(syncState = SyncState.COMPLETED))

                        // Integer division truncates: 150,000 ms elapsed gives 150000 / 1000 / 60
                        // = 2 minutes.
                        val timeInMinutes = (DateTime.now().millis - attachmentSyncInfo.syncStartTime.millis) / 1000 / 60

                        trace.putAttributes(
                            "fw_file_to_be_cached_filter" to filter.name,
                            "project_id" to projectId.toString()
                        )
                        trace.putMetric("sync_time_in_minutes", timeInMinutes)
                        trace.stop()

                        Lumber.d(
                            "Attachment sync completed for project: $projectId, " +
                                "with filter: ${filter.name}. Time taken: $timeInMinutes"
                        )
                    }
                }
            }
        }
    }

    fun updateAttachmentSyncStates(fromState: SyncState, toState: SyncState, filter: FileToBeCachedDao.Filter) {
        CoroutineScope(dispatchers.unconfined()).launch {
            mutex.withLock {
                // Every record in fromState is moved, across all projects, and an empty result
                // does nothing. Each record gets its own trace attributes, metric and log line,
                // all tagged with the same filter name.
                attachmentSyncInfoDao.findBySyncState(fromState).forEach { attachmentSyncInfo ->
                    attachmentSyncInfoDao.update(attachmentSyncInfo.copy(syncState = toState))

                    val timeInMinutes = (DateTime.now().millis - attachmentSyncInfo.syncStartTime.millis) / 1000 / 60

                    trace.putAttributes(
                        "fw_file_to_be_cached_filter" to filter.name,
                        "project_id" to attachmentSyncInfo.projectId.toString()
                    )
                    trace.putMetric("sync_time_in_minutes", timeInMinutes)
                    trace.stop()

                    Lumber.d(
                        "Attachment sync completed for project: ${attachmentSyncInfo.projectId}, " +
                            "with filter: ${filter.name}. Time taken: $timeInMinutes"
                    )
                }
            }
        }
    }
}
