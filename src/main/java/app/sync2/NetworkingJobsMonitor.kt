package app.sync2

import net.cydalio.app.networking.lib.NetworkSyncStatus
import net.cydalio.db.tables.TableName
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Keeps the state of the networking jobs (global, cache and per project and table) and tells its
 * listeners about every change; SyncStatusTrackerImpl implements it.
 */
interface NetworkingJobsMonitor {
    fun addListener(listenerWr: WeakReference<JobsMonitorListener>)

    fun removeListener(listenerWr: WeakReference<JobsMonitorListener>)

    fun clearProject(projectId: UUID)

    fun reset()

    interface JobsMonitorListener {
        fun onJobsChanged(updatedData: JobsSnapshot, calledOnRegistration: Boolean)
    }

    /**
     * What the monitor knows when it notifies: the global and cache states, the table states and the
     * derived state of each project, and the status that triggered the notification.
     */
    class JobsSnapshot(
        val overallStatus: NetworkSyncStatus.ForProjectUpdater,
        val download: NetworkSyncStatus.ForCacheUpdate,
        val tableStatusesByProject: Map<UUID, Map<TableName, NetworkSyncStatus.State>>,
        val projectStatuses: Map<UUID, NetworkSyncStatus.State>,
        val status: NetworkSyncStatus
    )
}
