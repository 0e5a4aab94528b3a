/*
 * Maps RemoteTaskForm models onto the generated RemoteTaskFormsQueries calls so they fit the
 * generic Table contract, and runs each batch write as one transaction. Rows read back pass
 * through RemoteTaskFormsDbModelMapper before they reach callers. The extra count and
 * project-scoped methods each wrap a single query used for the persisted-API-call checks.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteTaskFormsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteTaskFormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskForm

class RemoteTaskFormsTable(
    private val delegate: RemoteTaskFormsQueries
) : Table<RemoteTaskForm, UUID> {

    override val tableName: TableName get() = TableName.REMOTE_TASKS_FORMS

    override fun insert(models: List<RemoteTaskForm>) {
        // Passing false lets this join a transaction the caller already holds instead of failing.
        // Any exception that escapes the loop rolls back every row inserted so far in the batch.
        delegate.transaction(false) {
            for (remoteTaskForm in models) {
                try {
                    // The arguments are positional, so their order must match the generated
                    // insert's parameter order; swapping two UUID fields would still compile.
                    delegate.insert(
                        remoteTaskForm.projectId,
                        remoteTaskForm.apiUserId,
                        remoteTaskForm.apiBatchNumber,
                        remoteTaskForm.jsonString,
                        remoteTaskForm.id,
                        remoteTaskForm.taskFormId,
                        remoteTaskForm.taskId,
                        remoteTaskForm.formId,
                        remoteTaskForm.apiEvent
                    )
                } catch (throwable: Throwable) {
                    // Logs the offending model and then rethrows, so the transaction still aborts
                    // instead of skipping one bad row.
                    Lumber.e(throwable, "RemoteTaskFormsTable#insert $remoteTaskForm")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteTaskForm>) {
        delegate.transaction(noEnclosing = false) {
            for (model in models) {
                delegate.insertOrReplace(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.id,
                    model.taskFormId,
                    model.taskId,
                    model.formId,
                    model.apiEvent
                )
            }
        }
    }

    override fun update(models: List<RemoteTaskForm>) {
        delegate.transaction(noEnclosing = false) {
            for (model in models) {
                // Unlike insert, id is passed last here to match the generated update's parameter
                // order.
                delegate.update(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.taskFormId,
                    model.taskId,
                    model.formId,
                    model.apiEvent,
                    model.id
                )
            }
        }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun delete(models: List<RemoteTaskForm>) {
        // Only each model's id is used; the other fields play no part in which rows are removed.
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteTaskForm? {
        // executeAsOneOrNull yields null when no row matches and throws if the query returns more
        // than one row.
        val dbModel = delegate.selectById(id).executeAsOneOrNull()
        return dbModel?.let { RemoteTaskFormsDbModelMapper.mapToModel(it) }
    }

    /**
     * True only when the count is at least 1; a count of 0 gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteTaskForm? =
        delegate.selectTopApiCall().executeAsOneOrNull()
            ?.let { RemoteTaskFormsDbModelMapper.mapToModel(it) }

    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
}
