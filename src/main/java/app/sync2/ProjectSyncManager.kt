/*
 * Tracks each project's sync state as an aggregate of three component states: cache state from
 * project-updater job snapshots, data state from per-table call snapshots, and upload state from
 * setStatus and markAllExecuted. Each setter writes its component map and then recomputes the
 * aggregate. When the aggregate reaches EXECUTED, a coroutine stamps the project's last sync time
 * in the database. removeProject and clearAll drop all four maps together.
 */
package app.sync2

import app.coroutines.DispatcherProvider
import app.coroutines.LoggingExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.cydalio.app.networking.lib.NetworkSyncStatus
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.logger.Lumber
import org.joda.time.DateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ProjectSyncManager(
  fwDispatchers: DispatcherProvider,
  private val fileToBeCachedDao: FileToBeCachedDao,
  private val syncableProjectDao: SyncableProjectDao,
) : NetworkingJobsMonitor.JobsMonitorListener {

  /**
   * Database updates run on the default dispatcher, with uncaught failures routed to the logging
   * handler.
   */
  private val scope = CoroutineScope(fwDispatchers.defaultDispatcher() + LoggingExceptionHandler())

  /**
   * Aggregate state per project, plus the NON_SYNCING placeholders stored by getStatus.
   */
  private val projectStatuses: ConcurrentHashMap<UUID, NetworkSyncStatus.State> = ConcurrentHashMap()
  private val cacheStatuses: ConcurrentHashMap<UUID, NetworkSyncStatus.State> = ConcurrentHashMap()
  private val uploadStatuses: ConcurrentHashMap<UUID, NetworkSyncStatus.State> = ConcurrentHashMap()
  private val dataStatuses: ConcurrentHashMap<UUID, NetworkSyncStatus.State> = ConcurrentHashMap()

  /**
   * An EXECUTED upload report is recorded only when no files for the project are pending caching;
   * otherwise it is dropped and the upload state is left unchanged.
   */
  private fun projectHasNotUploadedFiles(projectId: UUID, status: NetworkSyncStatus.State) {
    val hasFilesToProcess = fileToBeCachedDao.hasPendingFilesToBeCached(projectId)
    if (!hasFilesToProcess) {
      setUploadState(projectId, status)
      launchProjectUpdate(projectId)
    }
  }

  /**
   * EXECUTING outranks EXPERIENCING_ISSUES, which outranks everything else, and missing components
   * count for nothing, so a project with no components aggregates to EXECUTED. Example: cache
   * EXECUTED, upload unset and data EXPERIENCING_ISSUES gives EXPERIENCING_ISSUES.
   */
  private fun computeAggregateState(projectId: UUID): NetworkSyncStatus.State {
    val states = listOf(cacheStatuses[projectId], uploadStatuses[projectId], dataStatuses[projectId])
    return when {
      states.contains(NetworkSyncStatus.State.EXECUTING) -> NetworkSyncStatus.State.EXECUTING
      states.contains(NetworkSyncStatus.State.EXPERIENCING_ISSUES) -> NetworkSyncStatus.State.EXPERIENCING_ISSUES
      else -> NetworkSyncStatus.State.EXECUTED
    }
  }

  /**
   * Marks EXPERIENCING_ISSUES on every project in the aggregate map, placeholders included, whose
   * upload state is unset or anything other than EXECUTED.
   */
  private fun flagUnfinishedProjects() {
    val projectsToProcess = projectStatuses.entries
      .filter { uploadStatuses[it.key] != NetworkSyncStatus.State.EXECUTED }

    projectsToProcess.forEach {
      setUploadState(it.key, NetworkSyncStatus.State.EXPERIENCING_ISSUES)
    }
  }

  private fun setUploadState(projectId: UUID, status: NetworkSyncStatus.State) {
    uploadStatuses[projectId] = status
    projectStatuses[projectId] = computeAggregateState(projectId)
  }

  private fun setDataState(projectId: UUID, status: NetworkSyncStatus.State) {
    dataStatuses[projectId] = status
    projectStatuses[projectId] = computeAggregateState(projectId)
  }

  // Stamps the project's last sync time once all of its tracked jobs have finished
  private fun launchProjectUpdate(projectId: UUID) {
    // The gate uses the aggregate as it is now, but the maps are read again inside the coroutine
    // and may have changed by then.
    if (projectStatuses[projectId] == NetworkSyncStatus.State.EXECUTED) {
      Lumber.log("Launching coroutine for project $projectId")
      scope.launch {
        val project = syncableProjectDao.findById(projectId) ?: return@launch

        val dataState = dataStatuses[projectId]
        val uploadState = uploadStatuses[projectId]

        // No upload or data job state has been recorded for this project
        if (dataState == null && uploadState == null) {
          // Setting the last sync time only if the project had ever been synced
          if(project.lastSyncTime!=null){
            syncableProjectDao.update(
              project.copy(
                lastSyncTime = DateTime.now()
              )
            )
          }
          return@launch
        }

        // A recorded upload or data state of any value stamps the sync time unconditionally.
        syncableProjectDao.update(
          project.copy(
            lastSyncTime = DateTime.now()
          )
        )
      }
    }
  }

  fun getStatus(projectId: UUID): NetworkSyncStatus.State {
    // For an unknown project, apply stores NON_SYNCING before returning it, which makes that
    // project a target of flagUnfinishedProjects.
    return projectStatuses[projectId] ?: NetworkSyncStatus.State.NON_SYNCING.apply { projectStatuses[projectId] = this }
  }

  /**
   * Skips the pending-files check that setStatus applies, and triggers the sync-time update for
   * each project it changes.
   */
  fun markAllExecuted() {
    uploadStatuses.forEach {
      if (it.value != NetworkSyncStatus.State.EXECUTED) {
        setUploadState(it.key, NetworkSyncStatus.State.EXECUTED)
        launchProjectUpdate(it.key)
      }
    }
  }

  /**
   * Only EXECUTING and EXECUTED touch the upload component; all other states are ignored.
   */
  fun setStatus(projectId: UUID, status: NetworkSyncStatus.State) {
    when (status) {
      NetworkSyncStatus.State.EXECUTING -> setUploadState(projectId, status)
      NetworkSyncStatus.State.EXECUTED -> projectHasNotUploadedFiles(projectId, status)
      else -> { /* no op */
      }
    }
  }

  private fun setCacheState(projectId: UUID, state: NetworkSyncStatus.State) {
    cacheStatuses[projectId] = state
    projectStatuses[projectId] = computeAggregateState(projectId)
  }

  /**
   * Snapshots without a project id are ignored, and so are table-call snapshots without a
   * per-project state.
   */
  override fun onJobsChanged(updatedData: NetworkingJobsMonitor.JobsSnapshot, calledOnRegistration: Boolean) {
    when (val status = updatedData.status) {
      is NetworkSyncStatus.ForProjectUpdater -> {
        val projectId = status.projectId ?: return
        val jobStatus = updatedData.overallStatus.state
        when (jobStatus) {
          NetworkSyncStatus.State.EXECUTING,
          NetworkSyncStatus.State.EXPERIENCING_ISSUES -> {
            setCacheState(projectId, jobStatus)
          }
          NetworkSyncStatus.State.EXECUTED -> {
            setCacheState(projectId, jobStatus)
            launchProjectUpdate(projectId)
          }
          else -> {
            // nothing to do
          }
        }
      }
      is NetworkSyncStatus.ForIndividualTableCalls -> {
        val projectId = status.projectId ?: return
        val jobStatus = updatedData.projectStatuses[projectId] ?: return
        when (jobStatus) {
          NetworkSyncStatus.State.EXECUTING,
          NetworkSyncStatus.State.EXPERIENCING_ISSUES -> {
            setDataState(projectId, jobStatus)
          }
          NetworkSyncStatus.State.EXECUTED -> {
            setDataState(projectId, jobStatus)
            launchProjectUpdate(projectId)
          }
          else -> {
            // nothing to do
          }
        }
      }

      is NetworkSyncStatus.ForCacheUpdate -> {
        // A cache update problem carries no project, so every project lacking a finished upload is
        // flagged.
        when (status.state) {
          NetworkSyncStatus.State.EXPERIENCING_ISSUES -> {
            flagUnfinishedProjects()
          }
          else -> {
            // nothing to do
          }
        }
      }
      else -> {
        // nothing to do
      }
    }
  }

  /**
   * After removal, the next getStatus for this id returns NON_SYNCING again.
   */
  fun removeProject(projectId: UUID) {
    projectStatuses.remove(projectId)
    cacheStatuses.remove(projectId)
    uploadStatuses.remove(projectId)
    dataStatuses.remove(projectId)
  }

  fun clearAll() {
    projectStatuses.clear()
    cacheStatuses.clear()
    uploadStatuses.clear()
    dataStatuses.clear()
  }
}
