/*
 * Controls which projects may sync. startSync installs the auth token, isProjectAvailable admits a
 * project only when a token is set, no sync of it is running and it is known and syncable, and
 * releaseProject frees it again. Admission is claimed with putIfAbsent, so of two concurrent
 * callers for the same project only one gets true.
 */
package app.sync2

import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.SyncableProjectDao
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ProjectSyncRegistry(
  private val authManager: AuthSession,
  private val projectDao: ProjectDao,
  private val syncableProjectDao: SyncableProjectDao,
) : ProjectUpdater.ProjectSyncPlugin {
  private val lock = Any()
  private val activeSyncs = ConcurrentHashMap<UUID, Any>()

  override fun startSync(
    authToken: String?, syncer: SyncScheduler
  ) {
    authManager.setAuthToken(authToken)
  }

  override fun releaseProject(projectId: UUID) {
    activeSyncs.remove(projectId)
  }

  override fun isProjectAvailable(projectId: UUID) =
    if (!authManager.hasAuthToken()) {
      false
    } else if (activeSyncs.containsKey(projectId)) {
      /* A sync of this project is already running. */
      false
    } else if (!syncableProjectDao.isSyncable(projectId) || projectDao.findCreatedAtOf(projectId) == null) {
      /* This project is unknown or no longer syncable. */
      false
    } else {
      activeSyncs.putIfAbsent(projectId, lock) == null
    }
}
