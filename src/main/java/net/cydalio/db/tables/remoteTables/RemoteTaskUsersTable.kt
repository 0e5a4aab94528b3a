/*
 * Stores remote task user records through a generated query object, translating RemoteTaskUser
 * models to and from database rows. Batch inserts, replaces and updates each run inside one
 * delegate transaction. Deletes, lookups and counts are single query calls, and any rows they read
 * pass through RemoteTaskUsersDbModelMapper.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteTaskUsersQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTaskUsersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskUser

class RemoteTaskUsersTable(private val delegate: RemoteTaskUsersQueries) : Table<RemoteTaskUser, UUID> {

  override val tableName: TableName
    get() = TableName.REMOTE_TASK_USERS

  override fun insertOrReplace(models: List<RemoteTaskUser>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.insertOrReplace(
          id = model.id,
          task_user_id = model.taskUserId,
          task_id = model.taskId,
          user_id = model.userId,
          project_id = model.projectId,
          api_event = model.apiEvent,
          api_user_id = model.apiUserId,
          api_batch_number = model.apiBatchNumber,
          json_string = model.jsonString
        )
      }
    }
  }

  /**
   * The arguments are named, so passing id last does not change which parameter it binds to.
   */
  override fun update(models: List<RemoteTaskUser>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.update(
          task_user_id = model.taskUserId,
          task_id = model.taskId,
          user_id = model.userId,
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
   * Logging before rethrowing keeps the failing model in the log while still letting the
   * transaction undo the whole batch.
   */
  override fun insert(models: List<RemoteTaskUser>) {
    delegate.transaction {
      models.forEach { model ->
        try {
          delegate.insert(
            id = model.id,
            task_user_id = model.taskUserId,
            task_id = model.taskId,
            user_id = model.userId,
            project_id = model.projectId,
            api_event = model.apiEvent,
            api_user_id = model.apiUserId,
            api_batch_number = model.apiBatchNumber,
            json_string = model.jsonString
          )
        } catch (e: Throwable) {
          val message = "RemoteTaskUsersTable#insert $model"
          Lumber.logger.e(e, message)
          throw e
        }
      }
    }
  }

  override fun delete(models: List<RemoteTaskUser>) {
    deleteById(models.map { it.id })
  }

  /**
   * All ids go to one query call, which runs without a transaction of its own.
   */
  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun findById(id: UUID): RemoteTaskUser? {
    return delegate.selectById(id)
      .executeAsOneOrNull()
      ?.let {
        RemoteTaskUsersDbModelMapper.mapToModel(it)
      }
  }

  /**
   * Returns null when the query yields no row; the row chosen is whatever selectTopApiCall
   * returns.
   */
  fun findTopPersistedApiCall(): RemoteTaskUser? {
    return delegate.selectTopApiCall()
      .executeAsOneOrNull()
      ?.let {
        RemoteTaskUsersDbModelMapper.mapToModel(it)
      }
  }

  /**
   * Unlike findById, this returns every matching row mapped as a list, and no match gives an empty
   * list.
   */
  fun selectByTaskUserId(taskUserId: UUID): List<RemoteTaskUser> {
    return RemoteTaskUsersDbModelMapper.mapToModels(
      delegate.selectByTaskUserId(task_user_id = taskUserId)
        .executeAsList()
    )
  }

  /**
   * executeAsOne expects exactly one row from the count query, and any count above zero gives
   * true.
   */
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    return delegate.countPersistedApiCallsForLocalModelId(
      local_model_id = id
    ).executeAsOne() > 0L
  }

  /**
   * Deletes by project in one query, unlike deleteById, which works from a list of ids.
   */
  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(project_id = projectId)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }
}
