/*
 * Stores and reads status rows through the generated StatusesQueries object, mapping rows to
 * Status models with StatusesDbModelMapper for every read. The project-scoped reads pick out the
 * default open status, the active statuses and the active statuses limited to a list of project
 * user roles, all executed immediately. Batch inserts, replaces and updates each wrap the whole
 * list in one delegate transaction, so a failing row rolls back the batch. Deleting models reduces
 * them to ids first.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.StatusesQueries
import net.cydalio.db.tables.dbModelMappers.StatusesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole

/**
 * Keeps no state between calls besides the generated query object passed in.
 */
class StatusesTable(
    private val delegate: StatusesQueries
) : Table<Status, UUID> {

    override val tableName: TableName
        get() = TableName.STATUSES

    fun selectDefaultOpenStatusInProject(projectId: UUID): Status? {
        // Null when the project has no matching row; executeAsOneOrNull throws if the query finds
        // more than one default open status.
        return delegate.selectDefaultOpenStatusInProject(projectId).executeAsOneOrNull()?.let(StatusesDbModelMapper::mapToModel)
    }

    fun selectActiveStatusesInProject(projectId: UUID): List<Status> {
        // Yields an empty list when the project has no active statuses.
        return StatusesDbModelMapper.mapToModels(delegate.selectActiveStatusesInProject(projectId).executeAsList())
    }

    /**
     * Unlike SpecSectionsTable.getQueryForSelectSpecSections, this runs the query right away and
     * returns mapped models rather than a Query object, so callers get no change notifications
     * from it.
     */
    fun getQueryForActiveStatusesInProjectOfAllowedUserRoles(projectId: UUID, allowedUserRoles: List<ProjectUserRole>): List<Status> {
        return StatusesDbModelMapper.mapToModels(
            delegate.selectActiveStatusesInProjectForAllowedUserRoles(
                projectId,
                allowedUserRoles
            ).executeAsList()
        )
    }

    override fun findById(id: UUID): Status? {
        // executeAsOneOrNull gives null for an unknown id and throws if several rows match.
        return delegate.selectById(id).executeAsOneOrNull()?.let(StatusesDbModelMapper::mapToModel)
    }

    override fun insert(model: Status) {
        // Leaves single-model handling to the Table interface default; the column mapping sits in
        // the list overload.
        super.insert(model)
    }

    override fun insert(models: List<Status>) {
        // One transaction per call: an exception on any status undoes the ones already inserted,
        // and an empty list writes nothing.
        delegate.transaction {
            models.forEach { status ->
                with(status) {
                    try {
                        delegate.insert(
                            id = id,
                            projectId = projectId,
                            creatorUserId = creatorUserId,
                            lastEditorUserId = lastEditorUserId,
                            createdAt = createdAt,
                            updatedAt = updatedAt,
                            deviceCreatedAt = deviceCreatedAt,
                            deviceUpdatedAt = deviceUpdatedAt,
                            deletedAt = deletedAt,
                            ordinal = ordinal,
                            color = color,
                            isDefault = isDefault,
                            name = name,
                            kind = kind,
                            requiredRole = requiredRole
                        )
                    } catch (e: Throwable) {
                        // The whole model goes into the log message so the failing row can be
                        // found.
                        val message = "StatusesTable#insert $status"
                        Lumber.e(e, message)
                        // Rethrowing keeps the transaction from committing and passes the error on
                        // to the caller.
                        throw e
                    }
                }
            }
        }
    }

    override fun insertOrReplace(model: Status) {
        super.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<Status>) {
        delegate.transaction {
            models.forEach { status ->
                with(status) {
                    // Same columns as insert, but errors here are not logged before they
                    // propagate.
                    delegate.insertOrReplace(
                        id = id,
                        projectId = projectId,
                        creatorUserId = creatorUserId,
                        lastEditorUserId = lastEditorUserId,
                        createdAt = createdAt,
                        updatedAt = updatedAt,
                        deviceCreatedAt = deviceCreatedAt,
                        deviceUpdatedAt = deviceUpdatedAt,
                        deletedAt = deletedAt,
                        ordinal = ordinal,
                        color = color,
                        isDefault = isDefault,
                        name = name,
                        kind = kind,
                        requiredRole = requiredRole
                    )
                }
            }
        }
    }

    override fun update(model: Status) {
        super.update(model)
    }

    override fun update(models: List<Status>) {
        delegate.transaction {
            models.forEach { status ->
                with(status) {
                    // Every column is written from the model, so any field left unset on the model
                    // replaces the stored value.
                    delegate.update(
                        id = id,
                        projectId = projectId,
                        creatorUserId = creatorUserId,
                        lastEditorUserId = lastEditorUserId,
                        createdAt = createdAt,
                        updatedAt = updatedAt,
                        deviceCreatedAt = deviceCreatedAt,
                        deviceUpdatedAt = deviceUpdatedAt,
                        deletedAt = deletedAt,
                        ordinal = ordinal,
                        color = color,
                        isDefault = isDefault,
                        name = name,
                        kind = kind,
                        requiredRole = requiredRole
                    )
                }
            }
        }
    }

    override fun delete(model: Status) {
        super.delete(model)
    }

    override fun delete(models: List<Status>) {
        // Only ids matter here; the other fields of each model are ignored.
        val ids = models.map { it.id }
        deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        super.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        // All ids go to one statement.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllStatusesIn(projectId: UUID) {
        // Removes every status of the project, including ones already marked with deletedAt.
        delegate.deleteByProjectId(projectId)
    }
}
