/*
 * Wraps the generated SQL queries for the syncable-projects table and maps rows to SyncableProject
 * models through SyncableProjectsDbModelMapper. Most reads run their query at once and return
 * lists. The last-sync-time lookup instead returns a Flow that re-emits whenever the queried table
 * changes. Batch writes each run inside one transaction, so an exception from any row rolls back
 * the whole batch.
 */
package net.cydalio.db.tables

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import net.cydalio.db.local.SyncableProjectsQueries
import net.cydalio.db.local.Syncable_projects
import net.cydalio.db.tables.dbModelMappers.SyncableProjectsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.SyncableProject
import net.cydalio.models.lib.SyncableProjectWithStatus
import org.joda.time.DateTime
import java.util.UUID

internal class SyncableProjectsTable(private val delegate: SyncableProjectsQueries) : Table<SyncableProject, UUID> {
    override val tableName: TableName
        get() = TableName.SYNCABLE_PROJECTS


    fun selectAllForUser(userId: Long) : List<SyncableProject> =
        SyncableProjectsDbModelMapper.mapToModels(delegate.selectAllForUser(userId).executeAsList())

    fun selectSyncableProjectsWithStatuses(): List<SyncableProjectWithStatus> =
        delegate.selectSyncableProjectsWithStatuses().executeAsList().map {
            SyncableProjectsDbModelMapper.mapToModel(it)
        }

    /**
     * Emits null both when no row has this id and when the row's last_sync_time is null.
     */
    fun selectLastSyncTimeById(projectId: UUID): Flow<DateTime?> =
        delegate.selectLastSyncTimeById(projectId).asFlow().mapToOneOrNull().map {
            it?.last_sync_time
        }

    override fun deleteAll() = delegate.deleteAll()

    override
    fun selectAll(): List<SyncableProject> =
        SyncableProjectsDbModelMapper.mapToModels(delegate.selectAll().executeAsList())

    override fun findById(id: UUID): SyncableProject? {
        // executeAsOneOrNull gives null for no match but throws if the query returns more than one
        // row.
        val syncableProject: Syncable_projects? = delegate.selectById(id).executeAsOneOrNull()
        return syncableProject?.let { SyncableProjectsDbModelMapper.mapToModel(it) }
    }

    override
    fun insert(models: List<SyncableProject>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(model.projectId, model.syncStartTime, model.lastSyncTime)
                } catch (e: Throwable) {
                    // The model is logged and the error rethrown, so the transaction still rolls
                    // back earlier inserts in this batch.
                    Lumber.e(e, "SyncableProjectsTable#insert ${model}")
                    throw e
                }
            }
        }
    }

    override
    /**
     * Unlike insert, a failing row here is not logged before the transaction rolls back.
     */
    fun insertOrReplace(models: List<SyncableProject>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(model.projectId, model.syncStartTime, model.lastSyncTime)
            }
        }
    }

    override fun update(models: List<SyncableProject>) {
        // Only lastSyncTime is written, keyed by projectId; syncStartTime stays as stored.
        delegate.transaction {
            models.forEach { model ->
                delegate.update(model.lastSyncTime, model.projectId)
            }
        }
    }

    override fun delete(models: List<SyncableProject>) {
        // Routes through deleteById, so both delete paths issue the same query.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }
}
