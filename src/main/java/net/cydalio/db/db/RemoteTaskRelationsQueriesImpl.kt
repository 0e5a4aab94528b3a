package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteTaskRelationsQueries
import net.cydalio.db.local.Remote_task_relations
import net.cydalio.models.remoteModels.RemoteTaskRelation.ApiEvent
import java.util.UUID

/**
 * Implements the generated query interface for the remote_task_relations table on top of a
 * SqlDriver, using the adapters held by database to turn UUID and ApiEvent values into bound
 * strings and back. Every write method ends with notifyQueries over the same five listener lists,
 * so any live Query built here re-runs after a change; TransacterImpl supplies transactions and
 * the deferral of those notifications while one is open.
 */
internal class RemoteTaskRelationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteTaskRelationsQueries {
  /**
   * Each of these lists holds the listeners of currently observed queries of one kind;
   * copy-on-write lets listeners be added or removed while notifyQueries iterates over them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one non-null row, even for an unknown id (value 0), which is
   * why the mapper can assert non-null on column 0.
   */
  public override fun countPersistedApiCallsForLocalModelId(task_relation_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(task_relation_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The parameter is a project id, matched against project_id (despite its name).
   */
  public override fun countPersistedApiCallsForProject(task_relation_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(task_relation_id) { cursor ->
    cursor.getLong(0)!!
  }

  public override fun deleteAll() {
    // Removes every row with no bindings; the notification below reaches observers of every query
    // kind in this class, including the per-id and per-project ones.
    driver.execute(-1790776709, """DELETE FROM remote_task_relations""", 0)
    // The lambda is evaluated by TransacterImpl when notifying, so the concatenated listener lists
    // reflect the queries registered at that moment rather than at call time.
    notifyQueries(-1790776709, {database.remoteTaskRelationsQueries.countPersistedApiCallsForProject +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectAll +
        database.remoteTaskRelationsQueries.selectById +
        database.remoteTaskRelationsQueries.countPersistedApiCallsForLocalModelId})
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per element, for example three ids give "(?, ?, ?)",
    // so the SQL text changes with the collection size.
    val idIndexes = createArguments(count = id.size)
    // A null identifier is passed because the statement text differs per collection size and
    // therefore cannot share one fixed identifier.
    driver.execute(null, """
    |DELETE
    |FROM remote_task_relations
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are 1-based, so element index 0 binds to position 1; the order of binding
          // follows the collection's iteration order.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.remote_task_relationsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(1346748731, {database.remoteTaskRelationsQueries.countPersistedApiCallsForProject +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectAll +
        database.remoteTaskRelationsQueries.selectById +
        database.remoteTaskRelationsQueries.countPersistedApiCallsForLocalModelId})
  }

  public override fun deleteByProjectId(project_id: UUID) {
    // Deletes all relations of one project in a single statement; the id is encoded with the same
    // adapter used when inserting so that stored and bound strings compare equal.
    driver.execute(-1351160233, """
    |DELETE
    |FROM remote_task_relations
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          bindString(1,
              database.remote_task_relationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1351160233, {database.remoteTaskRelationsQueries.countPersistedApiCallsForProject +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectAll +
        database.remoteTaskRelationsQueries.selectById +
        database.remoteTaskRelationsQueries.countPersistedApiCallsForLocalModelId})
  }

  public override fun insert(
    id: UUID,
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // A plain INSERT, so SQLite raises an error instead of writing if the new row breaks a table
    // constraint; insertOrReplace below is the variant that overwrites.
    driver.execute(1375176276, """
    |INSERT INTO remote_task_relations (
    |    id,
    |    task_relation_id,
    |    task_1_id,
    |    task_2_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          // Bind positions 1 to 9 follow the column list above in order; UUID and enum values go
          // through their column adapters, while the two Long values and the nullable json_string
          // are bound directly, a null json_string being stored as SQL NULL.
          bindString(1, database.remote_task_relationsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_task_relationsAdapter.task_relation_idAdapter.encode(task_relation_id))
          bindString(3, database.remote_task_relationsAdapter.task_1_idAdapter.encode(task_1_id))
          bindString(4, database.remote_task_relationsAdapter.task_2_idAdapter.encode(task_2_id))
          bindString(5, database.remote_task_relationsAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_task_relationsAdapter.api_eventAdapter.encode(api_event))
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          bindString(9, json_string)
        }
    notifyQueries(1375176276, {database.remoteTaskRelationsQueries.countPersistedApiCallsForProject +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectAll +
        database.remoteTaskRelationsQueries.selectById +
        database.remoteTaskRelationsQueries.countPersistedApiCallsForLocalModelId})
  }

  public override fun insertOrReplace(
    id: UUID,
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a uniqueness
    // constraint and then insert this one, so repeating the call with the same key leaves one row
    // holding the latest values.
    driver.execute(890363741, """
    |INSERT OR REPLACE INTO remote_task_relations (
    |    id,
    |    task_relation_id,
    |    task_1_id,
    |    task_2_id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          bindString(1, database.remote_task_relationsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_task_relationsAdapter.task_relation_idAdapter.encode(task_relation_id))
          bindString(3, database.remote_task_relationsAdapter.task_1_idAdapter.encode(task_1_id))
          bindString(4, database.remote_task_relationsAdapter.task_2_idAdapter.encode(task_2_id))
          bindString(5, database.remote_task_relationsAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_task_relationsAdapter.api_eventAdapter.encode(api_event))
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          bindString(9, json_string)
        }
    notifyQueries(890363741, {database.remoteTaskRelationsQueries.countPersistedApiCallsForProject +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectAll +
        database.remoteTaskRelationsQueries.selectById +
        database.remoteTaskRelationsQueries.countPersistedApiCallsForLocalModelId})
  }

  /**
   * Convenience overload that maps each row straight into the Remote_task_relations data class by
   * delegating to the generic selectById below.
   */
  public override fun selectById(id: UUID): Query<Remote_task_relations> = selectById(id) { id_,
      task_relation_id, task_1_id, task_2_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_task_relations(
      id_,
      task_relation_id,
      task_1_id,
      task_2_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * The mapper receives already decoded values; this method only wires the column decoding into a
   * SelectByIdQuery, whose execute call runs the SQL each time the query is read or refreshed.
   */
  fun <T : Any> selectById(id: UUID,
      mapper: (
    id: UUID,
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_task_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_relationsAdapter.task_relation_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_relationsAdapter.task_1_idAdapter.decode(cursor.getString(2)!!),
      database.remote_task_relationsAdapter.task_2_idAdapter.decode(cursor.getString(3)!!),
      database.remote_task_relationsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_task_relationsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * Same row mapping as selectById, applied to the single row chosen by selectTopApiCall.
   */
  public override fun selectTopApiCall(): Query<Remote_task_relations> = selectTopApiCall { id_,
      task_relation_id, task_1_id, task_2_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_task_relations(
      id_,
      task_relation_id,
      task_1_id,
      task_2_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Without parameters no inner Query subclass is needed; the factory Query takes the listener
   * list, driver and SQL directly and registers observers in selectTopApiCall.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(941206650, selectTopApiCall,
      driver, "RemoteTaskRelations.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_task_relations
  |WHERE
  |    task_1_id NOT IN (SELECT task_id FROM remote_tasks) AND
  |    task_2_id NOT IN (SELECT task_id FROM remote_tasks)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_task_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_relationsAdapter.task_relation_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_relationsAdapter.task_1_idAdapter.decode(cursor.getString(2)!!),
      database.remote_task_relationsAdapter.task_2_idAdapter.decode(cursor.getString(3)!!),
      database.remote_task_relationsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_task_relationsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * The parameter order puts id last to match the WHERE placeholder at position 9; an id that
   * matches no row changes nothing, yet observers are still notified.
   */
  public override fun update(
    task_relation_id: UUID,
    task_1_id: UUID,
    task_2_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(1720122468, """
    |UPDATE remote_task_relations
    |SET
    |    task_relation_id = ?,
    |    task_1_id = ?,
    |    task_2_id = ?,
    |    project_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?
    |WHERE id = ?
    """.trimMargin(), 9) {
          // Positions 1 to 8 follow the SET list order, so reordering either the SQL or these
          // calls would write values into the wrong columns.
          bindString(1,
              database.remote_task_relationsAdapter.task_relation_idAdapter.encode(task_relation_id))
          bindString(2, database.remote_task_relationsAdapter.task_1_idAdapter.encode(task_1_id))
          bindString(3, database.remote_task_relationsAdapter.task_2_idAdapter.encode(task_2_id))
          bindString(4, database.remote_task_relationsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_task_relationsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
          bindString(9, database.remote_task_relationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1720122468, {database.remoteTaskRelationsQueries.countPersistedApiCallsForProject +
        database.remoteTaskRelationsQueries.selectTopApiCall +
        database.remoteTaskRelationsQueries.selectAll +
        database.remoteTaskRelationsQueries.selectById +
        database.remoteTaskRelationsQueries.countPersistedApiCallsForLocalModelId})
  }

  /**
   * Stores its argument so that every re-execution after a notification binds the same
   * task_relation_id; passing countPersistedApiCallsForLocalModelId to the superclass is what
   * makes writes in this class refresh it.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val task_relation_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Counts rows whose task_relation_id equals the stored value, giving 0 when there are none.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1575983496, """
    |SELECT COUNT(*) AS count
    |FROM remote_task_relations
    |WHERE task_relation_id = ?
    """.trimMargin(), 1) {
          bindString(1,
              database.remote_task_relationsAdapter.task_relation_idAdapter.encode(task_relation_id))
        }

    public override fun toString(): String = "RemoteTaskRelations.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Registered in countPersistedApiCallsForProject, so every write method above, which notifies
   * that list, triggers a recount.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val task_relation_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-146779030, """
    |SELECT COUNT(*) AS count
    |FROM remote_task_relations
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          // The stored value is encoded with the project_id adapter because it is compared against
          // the project_id column.
          bindString(1,
              database.remote_task_relationsAdapter.project_idAdapter.encode(task_relation_id))
        }

    public override fun toString(): String = "RemoteTaskRelations.sq:countPersistedApiCallsForProject"
  }

  /**
   * Keeps the id for re-execution and registers in selectById, so writes in this class refresh
   * selectById results.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Returns all columns in table order, which the positional decoding in selectById depends on.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1194960137, """
    |SELECT *
    |FROM remote_task_relations
    |WHERE id = ?
    """.trimMargin(), 1) {
          // The id must be encoded with the same adapter used on insert, otherwise the string
          // comparison in WHERE id = ? would not match.
          bindString(1, database.remote_task_relationsAdapter.idAdapter.encode(id))
        }

    public override fun toString(): String = "RemoteTaskRelations.sq:selectById"
  }
}
