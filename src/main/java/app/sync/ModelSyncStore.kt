/*
 * Stores a batch of synced models and the table's last-synced row for one project inside one
 * transaction, then reports the affected tables to the events accumulator. getSyncState falls back
 * to SyncInfo.default() when no row exists. replaceModels compares the sync info sent to the
 * server with that default to choose between inserting and updating the row. save is replaceModels
 * with an identity conversion.
 */
package app.sync

import app.network.SyncResult
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Model
import org.joda.time.DateTime
import app.cydalio.view.SyncInfo
import app.sync.EventsAccumulator as SyncEventsAccumulator

/**
 * Stores synced models and the last-synced state of their table in the local database.
 */
class ModelSyncStore<L : Model<*>>(
    private val database: Database,
    private val localModelDao: Dao<L, *>,
    private val lastSyncedAtDao: LastSyncedAtDao,
    private val syncableProjectDao: SyncableProjectDao,
    private val lastSyncedAtTable: LastSyncedAt.Table
) {
    /**
     * DEFAULT_STATE is built once and shared by getSyncState and isFirstEverSync.
     */
    companion object {
        private val DEFAULT_STATE = SyncInfo.default()

        /** True when the sync state still has the default last sync time and rollback count. */
        private fun SyncInfo.isFirstEverSync(): Boolean =
            lastSyncTime == DEFAULT_STATE.lastSyncTime && rollbackCount == DEFAULT_STATE.rollbackCount
    }

    /**
     * Reports the table through markTableDeletedForProject for the given project.
     */
    fun markTableChanged(forProjectId: UUID, eventsAccumulator: SyncEventsAccumulator) {
        eventsAccumulator.markTableDeletedForProject(localModelDao.tableName, forProjectId)
    }

    /**
     * Null when the project has no row or no start time.
     */
    fun findSyncStartTime(projectId: UUID): DateTime? {
        return syncableProjectDao.findById(projectId)?.syncStartTime
    }

    /**
     * With no stored row this returns DEFAULT_STATE, which isFirstEverSync then treats as a first
     * sync.
     */
    fun getSyncState(forProjectId: UUID): SyncInfo {
        val lastSyncedAt = lastSyncedAtDao.findLastSyncedFor(lastSyncedAtTable, forProjectId)
                ?: return DEFAULT_STATE
        return SyncInfo(
            lastSyncedAt.lastSyncTime,
            lastSyncedAt.isFirstSyncComplete,
            lastSyncedAt.isCatchUpSyncComplete,
            lastSyncedAt.rollbackCount
        )
    }

    /**
     * Stores models that need no conversion.
     */
    fun save(newData: SyncResult.ModelsSynced<out L>, eventsAccumulator: SyncEventsAccumulator) {
        this.replaceModels(newData, eventsAccumulator) { it }
    }

    /**
     * extractor converts the server models before the transaction opens, so a failing conversion
     * writes nothing.
     */
    fun <X> replaceModels(
        newData: SyncResult.ModelsSynced<out X>,
        eventsAccumulator: SyncEventsAccumulator,
        caching: (List<L>, SyncEventsAccumulator) -> Unit = { _, _ -> }, // Runs inside the transaction after the models are stored.
        extractor: (List<X>) -> List<L>
    ) {
        val projectId = newData.projectId
        val challenge = extractor(newData.models)
        database.executeInTransaction {
            // Existing rows with the same key are overwritten.
            localModelDao.insertOrReplace(challenge)

            // first sync: there is no row yet, so insert it instead of updating
            if (newData.syncInfoToServer.isFirstEverSync()) {
                // The new row takes the completion flags and time from the server and the rollback
                // count from the request.
                lastSyncedAtDao.insertOrReplace(
                    LastSyncedAt(
                        projectId,
                        lastSyncedAtTable,
                        newData.isFirstSyncComplete,
                        newData.isCatchUpSyncComplete,
                        newData.lastSyncedAtFromServer,
                        newData.syncInfoToServer.rollbackCount
                    )
                )
            } else {
                // Passes both the sync time the request carried and the one the server returned,
                // keyed by table and project.
                lastSyncedAtDao.updateLastSyncTime(
                    newData.syncInfoToServer.lastSyncTime,
                    newData.syncInfoToServer.rollbackCount,
                    newData.lastSyncedAtFromServer,
                    newData.isFirstSyncComplete,
                    newData.isCatchUpSyncComplete,
                    lastSyncedAtTable,
                    projectId
                )
            }
            // caching sees the same converted list and runs after both writes, inside the
            // transaction.
            caching(challenge, eventsAccumulator)
        }
        val tableName = localModelDao.tableName
        // A batch with zero models is reported as a deletion for the project; any other batch is
        // reported as a change.
        if (challenge.isEmpty()) {
            eventsAccumulator.markTableDeletedForProject(tableName, projectId)
        } else {
            eventsAccumulator.markTableChangedForProject(tableName, projectId)
        }
        // Always marked, because a last-synced row was written in either branch.
        eventsAccumulator.markTableChangedForProject(TableName.LAST_SYNCED_AT, projectId)
    }
}
