package app.sync2

import net.cydalio.app.networking.lib.NetworkSyncStatus
import net.cydalio.app.networking.lib.NetworkSyncStatus.State
import net.cydalio.app.networking.lib.NetworkSyncStatus.State.EXECUTED
import net.cydalio.app.networking.lib.NetworkSyncStatus.State.EXECUTING
import net.cydalio.app.networking.lib.NetworkSyncStatus.State.EXPERIENCING_ISSUES
import net.cydalio.db.tables.TableName
import app.network.SyncStatusListener
import app.sync2.NetworkingJobsMonitor.JobsMonitorListener
import app.sync2.NetworkingJobsMonitor.JobsSnapshot
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** This class will keep track of the per project and global network job status
 * */
class SyncStatusTrackerImpl: NetworkingJobsMonitor {
    /**
     * Listeners are held weakly so registering never keeps one alive; cleared references are
     * skipped at notification time rather than pruned.
     */
    private val listeners = CopyOnWriteArrayList<WeakReference<JobsMonitorListener>>()

    /**
     * Per project, the latest state of each table.
     */
    private val statesByProjectAndTable = ConcurrentHashMap<UUID, ConcurrentHashMap<TableName, State>>()

    /**
     * Per project, the state derived from its tables.
     */
    private val projectStates = ConcurrentHashMap<UUID, State>()

    private var globalStatus = NetworkSyncStatus.ForProjectUpdater(State.UNINITIALIZED, null)
    private var latestStatus = NetworkSyncStatus.ForCacheUpdate(State.UNINITIALIZED)

    val globalStatusSink: SyncStatusListener by lazy {
        StatusSink { syncStatus: NetworkSyncStatus ->
            if (syncStatus is NetworkSyncStatus.ForProjectUpdater) {
                // Compares the whole status object, so a change in any field of the updater status
                // notifies, not only a change of state.
                val isStatusChanged: Boolean = syncStatus != globalStatus
                globalStatus = syncStatus

                isStatusChanged
            } else {
                false
            }
        }
    }

    val tableStatusSink: SyncStatusListener by lazy {
        StatusSink { syncStatus: NetworkSyncStatus ->
            var isStatusChanged = false

            if (syncStatus is NetworkSyncStatus.ForIndividualTableCalls) {
                val projectId = syncStatus.projectId

                // the call isn't related to a project, we don't process it;
                // we might end up with partial information
                if (projectId != null) {
                    // A project's table map is created on its first table call and lives until
                    // clearProject or reset.
                    val tablesStates = statesByProjectAndTable.getOrPut(projectId, { ConcurrentHashMap() })
                    // The returned prior state is null for a table seen for the first time, so its
                    // first report always counts as a change.
                    val priorStatus = tablesStates.put(syncStatus.tableName, syncStatus.state)

                    // two cases are caught here:
                    // - there is no tables running but one of them has issues, the job is marked as experiencing issues.
                    // - there is one or more table in running state, the job is marked as running
                    //   even though a table has issues.
                    // if there's no running table or issue, it means all tables got executed
                    val jobNewStatus = when {
                        // Any table still executing keeps the project executing, even if another
                        // table has issues.
                        tablesStates.any { it.value == EXECUTING } -> EXECUTING
                        tablesStates.any { it.value == EXPERIENCING_ISSUES } -> EXPERIENCING_ISSUES
                        else -> EXECUTED
                    }
                    // The project state is recomputed on every table call, even when this table's
                    // state did not change.
                    projectStates[projectId] = jobNewStatus

                    // Only this table's own state decides whether listeners are notified; a
                    // project state change alone does not trigger it.
                    isStatusChanged = syncStatus.state != priorStatus
                }
            }

            isStatusChanged
        }
    }

    val latestStatusSink: SyncStatusListener by lazy {
        StatusSink { syncStatus: NetworkSyncStatus ->
            var isStatusChanged = false
            if (syncStatus is NetworkSyncStatus.ForCacheUpdate) {
                // Unlike the global sink, only the state is compared, so a cache update with the
                // same state but other differences is stored silently.
                isStatusChanged = syncStatus.state != latestStatus.state
                latestStatus = syncStatus
            }

            isStatusChanged
        }
    }

    override fun removeListener(listenerWr: WeakReference<JobsMonitorListener>) {
        listeners.remove(listenerWr)
    }

    /**
     * Adds a `listener` on which to notify changes.
     */
    override fun addListener(listenerWr: WeakReference<JobsMonitorListener>) {
        listeners.add(listenerWr)

        // ensure the listener provided takes care of the current status right away
        listenerWr.get()?.let {
            // The snapshot sent on registration carries None as its trigger and is flagged as a
            // registration call, so the listener can tell it apart from a real change.
            notifyListener(it, NetworkSyncStatus.None, true)
        }
    }

    /**
     * Clears the table and project states related to the `projectId`.
     *
     * @param projectId identifies the project to be reset.
     */
    override fun clearProject(projectId: UUID) {
        statesByProjectAndTable.remove(projectId)
        projectStates.remove(projectId)
    }

    /**
     * @param listener is notified.
     * @param syncStatus is the status that triggered the notification.
     */
    private fun notifyListener(listener: JobsMonitorListener,
                               syncStatus: NetworkSyncStatus,
                               calledOnRegistration: Boolean) {
        // The snapshot receives the live concurrent maps, so later updates can show through while
        // a listener is still reading it.
        listener.onJobsChanged(JobsSnapshot(globalStatus, latestStatus,
                statesByProjectAndTable,
                projectStates, syncStatus),
                calledOnRegistration)
    }

    private inner class StatusSink(private val statusFilter: (NetworkSyncStatus) -> Boolean):
            SyncStatusListener {

        override fun onSyncStatusChanged(syncStatus: NetworkSyncStatus) {
            // The filter both stores the new status and reports whether it changed; it must run
            // before notifying so listeners see the stored value.
            val isStatusChanged = statusFilter(syncStatus)
            if (isStatusChanged) {
                listeners.forEach { listener: WeakReference<JobsMonitorListener> ->
                    listener.get()?.let {
                        notifyListener(it, syncStatus, false)
                    }
                }
            }
        }
    }

    /**
     * Removes all listeners and clears all maps.
     */
    override fun reset() {
        statesByProjectAndTable.clear()
        projectStates.clear()
        globalStatus = NetworkSyncStatus.ForProjectUpdater(State.UNINITIALIZED, null)
        latestStatus = NetworkSyncStatus.ForCacheUpdate(State.UNINITIALIZED)
        // Listeners are dropped too, so anyone still interested must register again after a reset.
        listeners.clear()
    }
}
