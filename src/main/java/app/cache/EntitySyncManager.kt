/*
 * Keeps one persisted entity-sync record per project: a start call inserts it as IN_PROGRESS, and
 * a complete call moves it to COMPLETED and reports elapsed seconds to the trace. The COMPLETED
 * state is what AttachmentSyncManager.completeAttachmentSync requires before it completes
 * attachments.
 */
package app.cache

import app.coroutines.DispatcherProvider
import app.perf.PerfTrace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.cydalio.db.daos.ProjectEntitySyncInfoDao
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectEntitySyncInfo
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime
import java.util.UUID

class EntitySyncManager(
    private val entitySyncInfoDao: ProjectEntitySyncInfoDao,
    private val trace: PerfTrace,
    private val dispatchers: DispatcherProvider
) {
    /**
     * This lock is separate from AttachmentSyncManager's mutex, so it orders only this class's own
     * calls.
     */
    private val mutex = Mutex()

    fun completeEntitySync(projectId: UUID) {
        CoroutineScope(dispatchers.unconfined()).launch {
            mutex.withLock {
                val entitySyncInfo = entitySyncInfoDao.findById(projectId)
                // A missing record, or one in any state but IN_PROGRESS, is left untouched, so
                // repeat calls do not report twice.
                if (entitySyncInfo?.syncState == SyncState.IN_PROGRESS) {
                    entitySyncInfoDao.update(entitySyncInfo.copy(syncState = SyncState.COMPLETED))

                    // Truncates to whole seconds: 2,500 ms elapsed gives 2.
                    val timeInSeconds = (DateTime.now().millis - entitySyncInfo.syncStartTime.millis) / 1000

                    trace.start()
                    trace.putAttribute("project_id", entitySyncInfo.projectId.toString())
                    trace.putMetric("sync_time_in_seconds", timeInSeconds)
                    trace.stop()

                    Lumber.d("Entity sync completed for project: $projectId Time taken: $timeInSeconds")
                }
            }
        }
    }

    fun startEntitySync(projectId: UUID) {
        CoroutineScope(dispatchers.unconfined()).launch {
            mutex.withLock {
                // An existing record keeps its start time, so calling this again does not restart
                // the timing.
                if (entitySyncInfoDao.findById(projectId) == null) {
                    Lumber.d("Entity sync started for project: $projectId")
                    entitySyncInfoDao.insert(
                        ProjectEntitySyncInfo(
                            projectId = projectId,
                            syncStartTime = DateTime.now(),
                            syncState = SyncState.IN_PROGRESS
                        )
                    )
                }
            }
        }
    }
}
