/*
 * Stores remote task relation records through a generated query object, translating between
 * RemoteTaskRelation models and database rows. Each batch write runs inside one delegate
 * transaction, so a failure part way through leaves none of that batch applied. Deletes and
 * lookups are single query calls. Rows read back pass through RemoteTaskRelationsDbModelMapper,
 * and the count helpers turn a count query into a yes/no answer.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteTaskRelationsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTaskRelationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskRelation

class RemoteTaskRelationsTable(private val delegate: RemoteTaskRelationsQueries) : Table<RemoteTaskRelation, UUID> {

  override val tableName: TableName
    get() = TableName.REMOTE_TASK_RELATIONS

  /**
   * Each model is written row by row inside the transaction; an empty list opens a transaction
   * that writes nothing.
   */
  override fun insertOrReplace(models: List<RemoteTaskRelation>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.insertOrReplace(
          id = model.id,
          task_relation_id = model.taskRelationId,
          task1_id = model.task1Id,
          task2_id = model.task2Id,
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
    delegate.transaction {
      models.forEach { model ->
        delegate.update(
          task_relation_id = model.taskRelationId,
          task1_id = model.task1Id,
          task2_id = model.task2Id,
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

  /**
   * A failing row is logged with the model's string form and then rethrown, so the exception
   * leaves the transaction and earlier rows of the same batch are rolled back.
   */
  override fun insert(models: List<RemoteTaskRelation>) {
    delegate.transaction {
      models.forEach { model ->
        try {
          delegate.insert(
            id = model.id,
            task_relation_id = model.taskRelationId,
            task1_id = model.task1Id,
            task2_id = model.task2Id,
            project_id = model.projectId,
            api_event = model.apiEvent,
            api_user_id = model.apiUserId,
            api_batch_number = model.apiBatchNumber,
            json_string = model.jsonString
          )
        } catch (e: Throwable) {
          val message = "RemoteTaskRelationsTable#insert $model"
          Lumber.logger.e(e, message)
          throw e
        }
      }
    }
  }

  /**
   * Only the models' ids are used here; their other fields play no part in what gets deleted.
   */
  override fun delete(models: List<RemoteTaskRelation>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  /**
   * executeAsOneOrNull yields null when no row matches and throws if more than one row does.
   */
  override fun findById(id: UUID): RemoteTaskRelation? {
    return delegate.selectById(id)
      .executeAsOneOrNull()
      ?.let {
        RemoteTaskRelationsDbModelMapper.mapToModel(it)
      }
  }

  fun findTopPersistedApiCall(): RemoteTaskRelation? {
    return delegate.selectTopApiCall()
      .executeAsOneOrNull()
      ?.let {
        RemoteTaskRelationsDbModelMapper.mapToModel(it)
      }
  }

  /**
   * True when the count for the project is one or more; for example, a count of 0 gives false and
   * a count of 3 gives true.
   */
  fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
    return delegate.countPersistedApiCallsForProject(project_id = projectId)
      .executeAsOne() > 0L
  }

  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    return delegate.countPersistedApiCallsForLocalModelId(
      local_model_id = id
    ).executeAsOne() > 0L
  }

  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(project_id = projectId)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }
}
