package net.cydalio.db.tables

import com.squareup.sqldelight.Query
import java.util.UUID
import net.cydalio.db.local.SelectFatSubmittalActions
import net.cydalio.db.local.SubmittalActionsQueries
import net.cydalio.db.local.Selranex_actions
import net.cydalio.db.tables.dbModelMappers.SubmittalActionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.SubmittalAction

/**
 * Table wrapper over the SQLDelight queries for submittal actions, keyed by UUID. Every multi-row
 * write runs inside one transaction, so a batch is stored whole or not at all.
 */
class SubmittalActionsTable(private val delegate: SubmittalActionsQueries) : Table<SubmittalAction, UUID> {
    override val tableName: TableName
        get() = TableName.SELRANEX_ACTIONS

    /**
     * A limit of -1 is the default; SQLite treats a negative LIMIT as no limit, so by default
     * every matching action is returned. The query is returned unexecuted so callers can run it
     * once or observe it.
     */
    fun findSubmittalActionsIn(limit: Long = -1, submittalId: UUID, projectId: UUID): Query<SelectFatSubmittalActions> {
        // The generated query takes projectId before submittalId, the reverse of this method's
        // parameter order.
        return delegate.selectFatSubmittalActions(projectId, submittalId, limit)
    }

    override fun insert(models: List<SubmittalAction>) {
        delegate.transaction {
            models.forEach { action ->
                try {
                    // The argument order must match the column order of the generated insert
                    // statement. Adding a column means changing insert and insertOrReplace
                    // together.
                    delegate.insert(
                            action.id,
                            action.projectId,
                            action.assignedAt,
                            action.respondedAt,
                            action.content,
                            action.message,
                            action.outcome,
                            action.revisionNumber,
                            action.submittalId,
                            action.assigneeUserId,
                            action.nextAssigneeUserId,
                            action.respondingUserId,
                            action.lastEditorUserId,
                            action.createdAt,
                            action.updatedAt,
                            action.deviceUpdatedAt,
                            action.deviceCreatedAt,
                            action.deletedAt,
                            action.creatorUserId,
                            action.assigneeEmail
                    )
                } catch (error: Throwable) {
                    // The failing row is logged before rethrowing. The rethrow makes the
                    // surrounding transaction roll back, so earlier rows in the batch are not
                    // kept.
                    Lumber.logger.e(error, "SelranexActionsTable#insert $action")
                    throw error
                }
            }
        }
    }

    /**
     * Unlike insert, a row with an existing id replaces the old row instead of failing. Errors
     * here are not logged row by row.
     */
    override fun insertOrReplace(models: List<SubmittalAction>) {
        delegate.transaction {
            models.forEach { action ->
                delegate.insertOrReplace(
                        action.id,
                        action.projectId,
                        action.assignedAt,
                        action.respondedAt,
                        action.content,
                        action.message,
                        action.outcome,
                        action.revisionNumber,
                        action.submittalId,
                        action.assigneeUserId,
                        action.nextAssigneeUserId,
                        action.respondingUserId,
                        action.lastEditorUserId,
                        action.createdAt,
                        action.updatedAt,
                        action.deviceUpdatedAt,
                        action.deviceCreatedAt,
                        action.deletedAt,
                        action.creatorUserId,
                        action.assigneeEmail
                )
            }
        }
    }

    /**
     * The id comes last because it fills the WHERE clause and is not one of the SET values. If the
     * id matches no row, nothing changes.
     */
    override fun update(models: List<SubmittalAction>) {
        delegate.transaction {
            models.forEach { action ->
                delegate.update(
                        action.projectId,
                        action.assignedAt,
                        action.respondedAt,
                        action.content,
                        action.message,
                        action.outcome,
                        action.revisionNumber,
                        action.submittalId,
                        action.assigneeUserId,
                        action.nextAssigneeUserId,
                        action.respondingUserId,
                        action.lastEditorUserId,
                        action.createdAt,
                        action.updatedAt,
                        action.deviceUpdatedAt,
                        action.deviceCreatedAt,
                        action.deletedAt,
                        action.creatorUserId,
                        action.assigneeEmail,
                        action.id
                )
            }
        }
    }

    fun deleteAllSubmittalActionsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Only each model's id is used. The other fields are ignored.
     */
    override fun delete(models: List<SubmittalAction>) {
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun findById(id: UUID): SubmittalAction? {
        // executeAsOneOrNull returns null when no row has this id. It throws if more than one row
        // matches.
        val delegateRecord: Selranex_actions? = delegate.selectById(id).executeAsOneOrNull()
        return if (delegateRecord != null) SubmittalActionsDbModelMapper.mapToModel(delegateRecord) else null
    }
}
