/*
 * Maps the remote_task_attributes table to typed Kotlin calls through SQLDelight. Each read builds
 * a Query whose mapper decodes cursor columns through the column adapters held on database. Each
 * write encodes its values through those same adapters, binds them and runs the SQL on the driver.
 * Every read Query is tied to one of the five listener lists kept as fields, and every write
 * passes all five lists to notifyQueries, so observers of any read re-query after any change to
 * the table.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteTaskAttributesQueries
import net.cydalio.db.local.Remote_task_attributes
import net.cydalio.models.remoteModels.RemoteTaskAttribute

/**
 * Extends TransacterImpl so writes can call notifyQueries and callers can group several of these
 * calls in one transaction.
 */
internal class RemoteTaskAttributesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteTaskAttributesQueries {

  /**
   * No Query in this class is built on this list, yet every write still includes it in
   * notifyQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Queries from selectById attach their listeners here; copyOnWriteList lets listeners be added
   * or removed while notifyQueries iterates the list.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Default form of selectById, passing the eight decoded columns straight into the
   * Remote_task_attributes data type.
   */
  override fun selectById(id: UUID): Query<Remote_task_attributes> = selectById(id) { id_, task_attribute_id, task_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_task_attributes(
      id_,
      task_attribute_id,
      task_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * The mapper receives the columns in SELECT * order, indexes 0 to 7. The first five are stored
   * as strings and decoded by adapters. The !! calls rely on columns 0 to 6 being non-null; only
   * json_string at index 7 may be null. An id with no row gives an empty result rather than an
   * error.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_task_attributesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_attributesAdapter.task_attribute_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_attributesAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.remote_task_attributesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_task_attributesAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Listener list for selectTopApiCall; every write notifies it, so the chosen row is recomputed
   * after each change.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  override fun selectTopApiCall(): Query<Remote_task_attributes> = selectTopApiCall { id, task_attribute_id, task_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_task_attributes(
      id,
      task_attribute_id,
      task_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns at most one row, the one with the lowest api_batch_number among rows whose task_id has
   * no entry in remote_tasks. For example, eligible rows in batches 5 and 3 yield the batch-3 row,
   * and a row whose task is still in remote_tasks is skipped whatever its batch. With no eligible
   * row the result is empty. The SQL takes no parameters, so it goes inline to the plain Query
   * constructor.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(114448686, selectTopApiCall, driver, "RemoteTaskAttributes.sq", "selectTopApiCall", "SELECT *\nFROM remote_task_attributes\nWHERE task_id NOT IN (SELECT task_id FROM remote_tasks)\nORDER BY api_batch_number\nLIMIT 1") { cursor ->
    mapper(
      database.remote_task_attributesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_attributesAdapter.task_attribute_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_attributesAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.remote_task_attributesAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_task_attributesAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one row, so getLong(0)!! holds, and no matching row gives 0.
   */
  override fun countPersistedApiCallsForLocalModelId(task_attribute_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(task_attribute_id) { cursor ->
    cursor.getLong(0)!!
  }

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Same single-row COUNT pattern, giving 0 for a project that has no rows.
   */
  override fun countPersistedApiCallsForProject(task_attribute_id: UUID): Query<Long> = CountPersistedApiCallsForProjectQuery(task_attribute_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun insert(
    id: UUID,
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // Plain INSERT: if the row conflicts with a table constraint, execute throws and the
    // notifyQueries call below is never reached.
    driver.execute(1829422088, """
    |INSERT INTO remote_task_attributes (
    |    id,
    |    task_attribute_id,
    |    task_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      // Bind indexes 1 to 8 follow the column list above. UUIDs and api_event are turned into
      // strings by the adapters, while the Long fields and the nullable json_string are bound
      // directly.
      bindString(1, database.remote_task_attributesAdapter.idAdapter.encode(id))
      bindString(2, database.remote_task_attributesAdapter.task_attribute_idAdapter.encode(task_attribute_id))
      bindString(3, database.remote_task_attributesAdapter.task_idAdapter.encode(task_id))
      bindString(4, database.remote_task_attributesAdapter.project_idAdapter.encode(project_id))
      bindString(5, database.remote_task_attributesAdapter.api_eventAdapter.encode(api_event))
      bindLong(6, api_user_id)
      bindLong(7, api_batch_number)
      bindString(8, json_string)
    }
    // Notifies every listener list of this table, not just the queries whose rows changed, so any
    // observed read re-runs after this write.
    notifyQueries(1829422088, {database.remoteTaskAttributesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskAttributesQueries.selectById +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectAll +
        database.remoteTaskAttributesQueries.countPersistedApiCallsForProject})
  }

  override fun insertOrReplace(
    id: UUID,
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // OR REPLACE makes SQLite delete any row that conflicts on a unique constraint before
    // inserting, so writing an existing key again overwrites that row instead of failing.
    driver.execute(586599465, """
    |INSERT OR REPLACE INTO remote_task_attributes (
    |    id,
    |    task_attribute_id,
    |    task_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      bindString(1, database.remote_task_attributesAdapter.idAdapter.encode(id))
      bindString(2, database.remote_task_attributesAdapter.task_attribute_idAdapter.encode(task_attribute_id))
      bindString(3, database.remote_task_attributesAdapter.task_idAdapter.encode(task_id))
      bindString(4, database.remote_task_attributesAdapter.project_idAdapter.encode(project_id))
      bindString(5, database.remote_task_attributesAdapter.api_eventAdapter.encode(api_event))
      bindLong(6, api_user_id)
      bindLong(7, api_batch_number)
      bindString(8, json_string)
    }
    notifyQueries(586599465, {database.remoteTaskAttributesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskAttributesQueries.selectById +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectAll +
        database.remoteTaskAttributesQueries.countPersistedApiCallsForProject})
  }

  override fun deleteAll() {
    // The statement has no parameters, so the bind count is 0 and no binder lambda is given.
    driver.execute(1499226183, """DELETE FROM remote_task_attributes""", 0)
    notifyQueries(1499226183, {database.remoteTaskAttributesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskAttributesQueries.selectById +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectAll +
        database.remoteTaskAttributesQueries.countPersistedApiCallsForProject})
  }

  /**
   * id comes last in the parameters to match the placeholders: seven SET values, then the WHERE id
   * at index 8. An id with no row changes nothing, but listeners are still notified.
   */
  override fun update(
    task_attribute_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskAttribute.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(-2120599016, """
    |UPDATE remote_task_attributes
    |SET
    |    task_attribute_id = ?,
    |    task_id = ?,
    |    project_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?
    |WHERE id = ?
    """.trimMargin(), 8) {
      bindString(1, database.remote_task_attributesAdapter.task_attribute_idAdapter.encode(task_attribute_id))
      bindString(2, database.remote_task_attributesAdapter.task_idAdapter.encode(task_id))
      bindString(3, database.remote_task_attributesAdapter.project_idAdapter.encode(project_id))
      bindString(4, database.remote_task_attributesAdapter.api_eventAdapter.encode(api_event))
      bindLong(5, api_user_id)
      bindLong(6, api_batch_number)
      bindString(7, json_string)
      bindString(8, database.remote_task_attributesAdapter.idAdapter.encode(id))
    }
    notifyQueries(-2120599016, {database.remoteTaskAttributesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskAttributesQueries.selectById +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectAll +
        database.remoteTaskAttributesQueries.countPersistedApiCallsForProject})
  }

  /**
   * Removes every row of one project; listeners are notified even when no row matched.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1210853341, """
    |DELETE
    |FROM remote_task_attributes
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_attributesAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1210853341, {database.remoteTaskAttributesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskAttributesQueries.selectById +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectAll +
        database.remoteTaskAttributesQueries.countPersistedApiCallsForProject})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the placeholder group for the IN clause; three ids give (?, ?, ?),
    // which are then bound at indexes 1 to 3 in the collection's iteration order.
    val idIndexes = createArguments(count = id.size)
    // A null identifier tells the driver not to cache this statement, since its text changes with
    // the number of ids.
    driver.execute(null, """
    |DELETE
    |FROM remote_task_attributes
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_task_attributesAdapter.idAdapter.encode(id_))
      }
    }
    // Unlike execute above, notifyQueries gets a fixed identifier here, the same one on every
    // call.
    notifyQueries(1943598087, {database.remoteTaskAttributesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteTaskAttributesQueries.selectById +
        database.remoteTaskAttributesQueries.selectTopApiCall +
        database.remoteTaskAttributesQueries.selectAll +
        database.remoteTaskAttributesQueries.countPersistedApiCallsForProject})
  }

  /**
   * Keeps the id so execute can run the lookup again each time its listeners ask for fresh
   * results.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(105834685, """
    |SELECT *
    |FROM remote_task_attributes
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_attributesAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RemoteTaskAttributes.sq:selectById"
  }

  /**
   * Counts the rows that share one task_attribute_id, binding the stored value on every execute.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val task_attribute_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-509500076, """
    |SELECT COUNT(*) AS count
    |FROM remote_task_attributes
    |WHERE task_attribute_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_attributesAdapter.task_attribute_idAdapter.encode(task_attribute_id))
    }

    override fun toString(): String = "RemoteTaskAttributes.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * This query counts rows by project_id; the id is passed in the task_attribute_id parameter.
   * It is registered in a separate listener list.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    val task_attribute_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(781261086, """
    |SELECT COUNT(*) AS count
    |FROM remote_task_attributes
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // project_idAdapter does the encoding because the value fills the project_id placeholder.
      bindString(1, database.remote_task_attributesAdapter.project_idAdapter.encode(task_attribute_id))
    }

    override fun toString(): String = "RemoteTaskAttributes.sq:countPersistedApiCallsForProject"
  }
}
