/*
 * Stores per-project sync bookkeeping (project id, sync start time, last sync time) through a
 * SyncableProjectsQueries delegate behind the Table contract. Batch writes run in one transaction
 * each. Reads convert rows with SyncableProjectsDbModelMapper extension functions, which with()
 * brings into scope. Alongside one-shot list queries, selectLastSyncTimeById returns a Flow that
 * emits again when the query is notified of changes.
 */
package net.cydalio.db.tables.sqlDelight

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.joda.time.DateTime
import net.cydalio.db.local.SyncableProjectsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.SyncableProjectsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.SyncableProject
import net.cydalio.models.lib.SyncableProjectWithStatus
import java.util.UUID

class SyncableProjectsTable(private val delegate: SyncableProjectsQueries) :
    Table<SyncableProject, UUID> {
    override val tableName: TableName
        get() = TableName.SYNCABLE_PROJECTS

    /**
     * Each failed insert is logged with its project and rethrown, so the transaction rolls back
     * the whole batch and the caller sees the error.
     */
    override fun insert(models: List<SyncableProject>) {
        delegate.transaction {
            models.forEach { project ->
                try {
                    delegate.insert(project_id = project.projectId, sync_start_time = project.syncStartTime, last_sync_time = project.lastSyncTime)
                } catch (t: Throwable) {
                    val message = "SyncableProjectsTable#insert $project"
                    Lumber.e(t, message)
                    throw t
                }
            }
        }
    }

    override fun insertOrReplace(models: List<SyncableProject>) {
        delegate.transaction {
            models.forEach { project ->
                delegate.insertOrReplace(project_id = project.projectId, sync_start_time = project.syncStartTime, last_sync_time = project.lastSyncTime)
            }
        }
    }

    /**
     * Does nothing, so stored times change only through insertOrReplace or through deletion
     * followed by a new insert.
     */
    override fun update(models: List<SyncableProject>) {
        // NOOP
    }

    /**
     * Deletes using each model's id property, routed through deleteById.
     */
    override fun delete(models: List<SyncableProject>) {
        deleteById(models.map(SyncableProject::id))
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): SyncableProject? =
        delegate.selectById(id).executeAsOneOrNull()?.let { with(SyncableProjectsDbModelMapper) { it.mapToModel() } }

    fun selectAll(): List<SyncableProject> = delegate.selectAll().executeAsList().map { with(SyncableProjectsDbModelMapper) { it.mapToModel() } }

    fun selectAllForUser(userId: Long): List<SyncableProject> =
        delegate.selectAllForUser(user_id = userId).executeAsList().map { with(SyncableProjectsDbModelMapper) { it.mapToModel() } }

    fun selectSyncableProjectsWithStatuses(): List<SyncableProjectWithStatus> = delegate
        .selectSyncableProjectsWithStatuses()
        .executeAsList()
        .map { with(SyncableProjectsDbModelMapper) { it.mapToModel() } }

    /**
     * Emits again whenever the query is notified of a change; null means either that the project
     * has no row or that its last_sync_time is null.
     */
    fun selectLastSyncTimeById(projectId: UUID): Flow<DateTime?> =
        delegate.selectLastSyncTimeById(projectId).asFlow().mapToOneOrNull().map { it?.last_sync_time }
}
