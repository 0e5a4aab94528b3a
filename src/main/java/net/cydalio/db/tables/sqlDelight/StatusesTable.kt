/*
 * Maps Status models to and from rows through a StatusesQueries delegate, implementing the Table
 * contract for statuses. Each bulk write (insert, insertOrReplace, update) wraps the whole list in
 * one delegate transaction and issues one statement per model, so an exception partway rolls back
 * that batch. Deletes by model go through deleteById. Reads run a query and convert rows to Status
 * with StatusesDbModelMapper. Beyond the contract it offers project-scoped deletion and lookups of
 * a project's active statuses, those for allowed roles, and its default open status.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.StatusesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.StatusesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

class StatusesTable(private val delegate: StatusesQueries) : Table<Status, UUID> {
    override val tableName: TableName
        get() = TableName.STATUSES

    /**
     * Inserts every model in one transaction; an empty list writes nothing.
     */
    override fun insert(models: List<Status>) {
        delegate.transaction {
            models.forEach { newStatus ->
                try {
                    delegate.insert(
                        project_id = newStatus.projectId,
                        creator_user_id = newStatus.creatorUserId,
                        last_editor_user_id = newStatus.lastEditorUserId,
                        created_at = newStatus.createdAt,
                        updated_at = newStatus.updatedAt,
                        device_created_at = newStatus.deviceCreatedAt,
                        device_updated_at = newStatus.deviceUpdatedAt,
                        deleted_at = newStatus.deletedAt,
                        id = newStatus.id,
                        is_default = newStatus.isDefault,
                        name = newStatus.name,
                        color = newStatus.color,
                        kind = newStatus.kind,
                        ordinal = newStatus.ordinal,
                        required_role = newStatus.requiredRole
                    )
                } catch (t: Throwable) {
                    // The failing status is logged and then rethrown; the rethrow lets the
                    // transaction roll back rows already inserted in this batch and lets the
                    // caller see the failure, where swallowing it would commit a partial batch.
                    val message = "StatusesTable#insert $newStatus"
                    Lumber.e(t, message)
                    throw t
                }
            }
        }
    }

    /**
     * Uses the same column mapping as insert but calls insertOrReplace and has no log-and-rethrow
     * wrapper, so a failure propagates unlogged but still rolls back the batch.
     */
    override fun insertOrReplace(models: List<Status>) {
        delegate.transaction {
            models.forEach { newStatus ->
                delegate.insertOrReplace(
                    project_id = newStatus.projectId,
                    creator_user_id = newStatus.creatorUserId,
                    last_editor_user_id = newStatus.lastEditorUserId,
                    created_at = newStatus.createdAt,
                    updated_at = newStatus.updatedAt,
                    device_created_at = newStatus.deviceCreatedAt,
                    device_updated_at = newStatus.deviceUpdatedAt,
                    deleted_at = newStatus.deletedAt,
                    id = newStatus.id,
                    is_default = newStatus.isDefault,
                    name = newStatus.name,
                    color = newStatus.color,
                    kind = newStatus.kind,
                    ordinal = newStatus.ordinal,
                    required_role = newStatus.requiredRole
                )
            }
        }
    }

    /**
     * Passes every column from each model, with id passed last by name as the key of the row to
     * change.
     */
    override fun update(models: List<Status>) {
        delegate.transaction {
            models.forEach { status ->
                delegate.update(
                    project_id = status.projectId,
                    creator_user_id = status.creatorUserId,
                    last_editor_user_id = status.lastEditorUserId,
                    created_at = status.createdAt,
                    updated_at = status.updatedAt,
                    device_created_at = status.deviceCreatedAt,
                    device_updated_at = status.deviceUpdatedAt,
                    deleted_at = status.deletedAt,
                    is_default = status.isDefault,
                    name = status.name,
                    color = status.color,
                    kind = status.kind,
                    ordinal = status.ordinal,
                    required_role = status.requiredRole,
                    id = status.id
                )
            }
        }
    }

    /**
     * Reduces models to their ids, so only id matters; other fields that differ from the stored
     * row play no part.
     */
    override fun delete(models: List<Status>) {
        deleteById(models.map(Status::id))
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row has this id; executeAsOneOrNull throws if the query yields more
     * than one row.
     */
    override fun findById(id: UUID): Status? =
            delegate.selectById(id).executeAsOneOrNull()?.let { StatusesDbModelMapper.mapToModel(it) }

    fun deleteAllStatusesIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Which statuses count as active is decided by the delegate's query; rows are mapped in the
     * order it returns them.
     */
    fun selectActiveStatusesInProject(projectId: UUID): List<Status> =
            StatusesDbModelMapper.mapToModels(delegate.selectActiveStatusesInProject(projectId).executeAsList())

    /**
     * Runs the query at once and returns mapped statuses rather than a query object; the role
     * filtering happens in the delegate query.
     */
    fun getQueryForActiveStatusesInProjectOfAllowedUserRoles(projectId: UUID, allowedRoles: List<ProjectUserRole>): List<Status> =
            StatusesDbModelMapper.mapToModels(delegate.selectActiveStatusesInProjectForAllowedUserRoles(projectId, allowedRoles).executeAsList())

    /**
     * Returns null when the project has no matching row; more than one matching row makes
     * executeAsOneOrNull throw.
     */
    fun selectDefaultOpenStatusInProject(projectId: UUID): Status? =
            delegate.selectDefaultOpenStatusInProject(projectId).executeAsOneOrNull()
                ?.let { StatusesDbModelMapper.mapToModel(it) }
}
