/*
 * Stores RemoteTaskAttribute records, each holding an api event, user, batch number and JSON
 * payload tied to a task attribute, task and project, through the RemoteTaskAttributesQueries
 * delegate. Batch writes run inside one delegate transaction, reads pass rows through
 * RemoteTaskAttributesDbModelMapper, and extra queries let callers fetch the top persisted API
 * call or check whether any calls remain for a local model or a project. Deletion by model reduces
 * to deletion by id, so both paths share one bulk query.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteTaskAttributesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTaskAttributesDbModelMapper
import net.cydalio.db.tables.mapToModel
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskAttribute

class RemoteTaskAttributesTable(private val delegate: RemoteTaskAttributesQueries) : Table<RemoteTaskAttribute, UUID> {

    /**
     * Every model goes in the same transaction; an exception on any row is logged with that model
     * and rethrown, which ends the transaction block for the whole batch instead of leaving a
     * partial insert.
     */
    override fun insert(models: List<RemoteTaskAttribute>) = delegate.transaction {
        models.forEach { rta ->
            try {
                // with(rta) lets the named arguments read the model's properties directly, mapping
                // each camelCase field onto its snake_case column parameter.
                with(rta) {
                    delegate.insert(id = id,
                            task_attribute_id = taskAttributeId,
                            task_id = taskId,
                            project_id = projectId,
                            api_event = apiEvent,
                            api_user_id = apiUserId,
                            api_batch_number = apiBatchNumber,
                            json_string = jsonString)
                }
            } catch (e: Throwable) {
                Lumber.e(e, "RemoteTaskAttributesTable#insert $rta")
                throw e
            }
        }
    }

    /**
     * Uses the same column mapping as insert but through the replacing query, and failures here
     * propagate without being logged.
     */
    override fun insertOrReplace(models: List<RemoteTaskAttribute>) = delegate.transaction {
        models.forEach { rta ->
            with(rta) {
                delegate.insertOrReplace(id = id,
                        task_attribute_id = taskAttributeId,
                        task_id = taskId,
                        project_id = projectId,
                        api_event = apiEvent,
                        api_user_id = apiUserId,
                        api_batch_number = apiBatchNumber,
                        json_string = jsonString)
            }
        }
    }

    override fun update(models: List<RemoteTaskAttribute>) = delegate.transaction {
        models.forEach { rta ->
            with(rta) {
                // id is passed last to follow the update query's parameter order; the named
                // arguments keep every value on its intended column regardless of position.
                delegate.update(task_attribute_id = taskAttributeId,
                        task_id = taskId,
                        project_id = projectId,
                        api_event = apiEvent,
                        api_user_id = apiUserId,
                        api_batch_number = apiBatchNumber,
                        json_string = jsonString,
                        id = id)
            }
        }
    }

    override fun findById(id: UUID): RemoteTaskAttribute? =
            delegate.selectById(id).executeAsOneOrNull()?.let { RemoteTaskAttributesDbModelMapper.mapToModel(it) }

    /**
     * Maps models to ids so deletion runs through the single deleteByIds query.
     */
    override fun delete(models: List<RemoteTaskAttribute>) =
            deleteById(models.map { rta -> rta.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Removes only rows for the given project via deleteByProjectId, outside any explicit
     * transaction.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override val tableName = TableName.REMOTE_TASK_ATTRIBUTES

    /**
     * Returns null when the query yields no row; which row counts as the top one is decided by
     * selectTopApiCall.
     */
    fun findTopPersistedApiCall(): RemoteTaskAttribute? =
            delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteTaskAttributesDbModelMapper.mapToModel(it) }

    /**
     * Turns the count into a boolean: a count of 0 gives false, while any positive count such as 2
     * gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
            delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    /**
     * Same count-to-boolean check, scoped to a project id instead of a local model id.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean =
            delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
}
