/*
 * Grants and frees per-table sync slots keyed by table, project and region, and answers
 * project-access checks from the syncable-project DAO. tryAcquire and release must be paired: a
 * key stays taken until release removes it, and any further tryAcquire for the same key fails in
 * the meantime.
 */
package app.sync2

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.tables.TableName

class ProjectSyncRegistry2 (private val syncableProjectDao: SyncableProjectDao,
                            private val userAuthorizationManager: AuthSession
) :
    ApiCallCoordinator.SyncDelegate {

    /**
     * A single shared value stored for every key; only presence in the map matters.
     */
    private val marker = Any()

    /**
     * Updaters that are currently running, keyed by table, project and region.
     */
    private val registeredUpdaters: ConcurrentMap<UpdaterKey, Any> = ConcurrentHashMap()

    override fun signIn(authToken: String?, syncer: SyncScheduler) {
        userAuthorizationManager.setAuthToken(authToken)
    }

    override fun hasProjectAccess(projectId: UUID?) : Boolean {
        // Work not tied to a project is always allowed.
        if (projectId == null) { return true }
        return syncableProjectDao.isSyncable(projectId)
    }

    override fun release(tableName: TableName, belongsToProjectId: UUID?, belongsToRegion: TargetBackend?) {
        // Removing a key that was never acquired does nothing.
        registeredUpdaters.remove(UpdaterKey(tableName, belongsToProjectId, belongsToRegion))
    }

    override fun tryAcquire(tableName: TableName, belongsToProjectId: UUID?, belongsToRegion: TargetBackend?) : Boolean {
        val key = UpdaterKey(tableName, belongsToProjectId, belongsToRegion)

        // Not signed in
        if (!userAuthorizationManager.hasAuthToken()) return false

        // Already being updated
        if (registeredUpdaters.containsKey(key)) return false

        // Project is not syncable
        if (belongsToProjectId != null && !syncableProjectDao.isSyncable(belongsToProjectId)) return false

        // The containsKey check above is only an early exit, and two threads can both pass it.
        // putIfAbsent is what lets just one of them win; the other sees a non-null previous value
        // and gets false.
        val wasAlreadyPresent = registeredUpdaters.putIfAbsent(key, marker) != null
        return !wasAlreadyPresent
    }

    /**
     * Key identifying an updater by table, project and region
     */
    private class UpdaterKey(private val tableName: TableName,
                             private val belongsToProjectId: UUID?,
                             private val belongsToRegion: TargetBackend?) {

        /**
         * Value equality on all three fields, with a null project or region matching only null, so
         * keys built separately for the same triple find the same map entry.
         */
        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other !is UpdaterKey -> false
            else -> when {
                tableName != other.tableName -> false
                belongsToProjectId != other.belongsToProjectId -> false
                belongsToRegion != other.belongsToRegion -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            var result = tableName.hashCode()
            result = 31 * result + (belongsToProjectId?.hashCode() ?: 0)
            result = 31 * result + (belongsToRegion?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "UpdaterInfo(tableInsignia=$tableName, belongsToProjectId=$belongsToProjectId, belongsToRegion=$belongsToRegion)"
    }
}
