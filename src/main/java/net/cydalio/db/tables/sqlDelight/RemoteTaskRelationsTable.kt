/*
 * Maps RemoteTaskRelation models onto the generated RemoteTaskRelationsQueries calls under the
 * generic Table contract, and wraps each list write in one transaction. The calls use named
 * arguments, so each model field is bound to its column by name rather than by position. Rows read
 * back go through RemoteTaskRelationsDbModelMapper, and the count helpers turn a single count
 * query into a Boolean.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteTaskRelationsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteTaskRelationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskRelation

class RemoteTaskRelationsTable(
    private val delegate: RemoteTaskRelationsQueries
) : Table<RemoteTaskRelation, UUID> {

    override val tableName: TableName get() = TableName.REMOTE_TASK_RELATIONS

    override fun insert(models: List<RemoteTaskRelation>) {
        // false lets the batch join a transaction the caller already holds; an exception leaving
        // the loop undoes all inserts made so far in the batch.
        delegate.transaction(false) {
            for (transition in models) {
                try {
                    delegate.insert(
                        id = transition.id,
                        task_relation_id = transition.taskRelationId,
                        task_1_id = transition.task1Id,
                        task_2_id = transition.task2Id,
                        project_id = transition.projectId,
                        api_event = transition.apiEvent,
                        api_user_id = transition.apiUserId,
                        api_batch_number = transition.apiBatchNumber,
                        json_string = transition.jsonString
                    )
                } catch (throwable: Throwable) {
                    // Logs the failing relation and rethrows, so one bad row aborts the whole
                    // batch instead of being skipped.
                    Lumber.e(throwable, "RemoteTaskRelationsTable#insert $transition")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteTaskRelation>) {
        // Unlike insert, a failure here is not logged before it propagates and rolls back the
        // transaction.
        delegate.transaction(noEnclosing = false) {
            for (model in models) {
                delegate.insertOrReplace(
                    id = model.id,
                    task_relation_id = model.taskRelationId,
                    task_1_id = model.task1Id,
                    task_2_id = model.task2Id,
                    project_id = model.projectId,
                    api_event = model.apiEvent,
                    api_user_id = model.apiUserId,
                    api_batch_number = model.apiBatchNumber,
                    json_string = model.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteTaskRelation>) {
        delegate.transaction(noEnclosing = false) {
            for (model in models) {
                // id is named like the other arguments, so placing it last cannot bind it to the
                // wrong parameter.
                delegate.update(
                    task_relation_id = model.taskRelationId,
                    task_1_id = model.task1Id,
                    task_2_id = model.task2Id,
                    project_id = model.projectId,
                    api_event = model.apiEvent,
                    api_user_id = model.apiUserId,
                    api_batch_number = model.apiBatchNumber,
                    json_string = model.jsonString,
                    id = model.id
                )
            }
        }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun delete(models: List<RemoteTaskRelation>) {
        // Removes rows by id alone through deleteById, ignoring every other field of each model.
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteTaskRelation? {
        // executeAsOneOrNull gives null when no row has this id and throws if more than one row
        // comes back.
        val dbModel = delegate.selectById(id).executeAsOneOrNull()
        return dbModel?.let { RemoteTaskRelationsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns null when the query yields no row; otherwise the row is converted through the
     * mapper.
     */
    fun findTopPersistedApiCall(): RemoteTaskRelation? =
        delegate.selectTopApiCall().executeAsOneOrNull()
            ?.let { RemoteTaskRelationsDbModelMapper.mapToModel(it) }

    /**
     * executeAsOne expects exactly one count row; any count above 0, for example 3, gives true.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
        delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
}
