/*
 * Reads and writes rows of the remote_task_check_items table through SqlDelight. Each write runs
 * one statement through the SqlDriver and then passes the five listener lists to notifyQueries, so
 * any registered query reruns for its listeners. Reads return Query objects whose SQL runs only
 * when the caller executes them. Values cross the boundary through the adapters held by database:
 * UUIDs and the ApiEvent are encoded to strings when bound and decoded when read back.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteTaskCheckItemsQueries
import net.cydalio.db.local.Remote_task_check_items
import net.cydalio.models.remoteModels.RemoteTaskCheckItem

/**
 * database supplies the column adapters and the listener lists named in each notification. driver
 * runs the statements. TransacterImpl supplies notifyQueries and createArguments.
 */
internal class RemoteTaskCheckItemsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteTaskCheckItemsQueries {
  /**
   * Each list belongs to one read statement. A Query adds itself to its list when it gains its
   * first listener and removes itself when it loses its last. The copy-on-write list lets
   * notification iterate while listeners are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always returns exactly one row, so column 0 is never null and the !! holds. A check
   * item with no stored calls yields 0.
   */
  override fun countPersistedApiCallsForLocalModelId(task_check_item_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(task_check_item_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Although the argument is named task_check_item_id, the query class binds it to the project_id
   * column. It therefore counts rows per project.
   */
  override fun countPersistedApiCallsForProject(task_check_item_id: UUID): Query<Long> =
      CountPersistedApiCallsForProjectQuery(task_check_item_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * With no WHERE clause every row goes, so all five read queries are notified.
   */
  public override fun deleteAll() {
    driver.execute(-3931226, """DELETE FROM remote_task_check_items""", 0)
    notifyQueries(-3931226) {
      database.remoteTaskCheckItemsQueries.selectTopApiCall +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteTaskCheckItemsQueries.selectAll +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForProject +
          database.remoteTaskCheckItemsQueries.selectById
    }
  }

  /**
   * Deletes each row whose id is in the collection. The ids are bound one by one rather than
   * inlined into the SQL.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id. For three ids the statement ends in WHERE id IN (?, ?, ?) and
    // positions 1 to 3 are bound.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids. The statement
    // therefore has no fixed key under which the driver could reuse it, unlike the others.
    driver.execute(null, """
    |DELETE
    |FROM remote_task_check_items
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQL parameters start at 1, hence index + 1. Each id goes through idAdapter, the same
      // adapter used on insert, so the bound strings match the stored ones.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_task_check_itemsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(518339494) {
      database.remoteTaskCheckItemsQueries.selectTopApiCall +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteTaskCheckItemsQueries.selectAll +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForProject +
          database.remoteTaskCheckItemsQueries.selectById
    }
  }

  /**
   * Removes only the rows of one project. The id is encoded with project_idAdapter, the adapter
   * used when the column was written.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1622299518, """
        |DELETE
        |FROM remote_task_check_items
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_task_check_itemsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1622299518) {
      database.remoteTaskCheckItemsQueries.selectTopApiCall +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteTaskCheckItemsQueries.selectAll +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForProject +
          database.remoteTaskCheckItemsQueries.selectById
    }
  }

  /**
   * Adds one row from the eight column values. If driver.execute throws, the notifyQueries call
   * below is never reached and no listener is told of a change.
   */
  public override fun insert(
    id: UUID,
    task_check_item_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskCheckItem.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    driver.execute(-1198918391, """
        |INSERT INTO remote_task_check_items (
        |    id,
        |    task_check_item_id,
        |    task_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_task_check_itemsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_task_check_itemsAdapter.task_check_item_idAdapter.encode(task_check_item_id))
          bindString(3, database.remote_task_check_itemsAdapter.task_idAdapter.encode(task_id))
          bindString(4, database.remote_task_check_itemsAdapter.project_idAdapter.encode(project_id))
          // api_event is stored as a string through its adapter. Every select decodes it with the
          // same adapter.
          bindString(5, database.remote_task_check_itemsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          // json_string may be null and is bound as it is. The selects read column 7 without !!
          // for the same reason.
          bindString(8, json_string)
        }
    notifyQueries(-1198918391) {
      database.remoteTaskCheckItemsQueries.selectTopApiCall +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteTaskCheckItemsQueries.selectAll +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForProject +
          database.remoteTaskCheckItemsQueries.selectById
    }
  }

  /**
   * The binding is identical to insert. With INSERT OR REPLACE, SQLite deletes any row that
   * conflicts on a uniqueness constraint before inserting this one.
   */
  public override fun insertOrReplace(
    id: UUID,
    task_check_item_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskCheckItem.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    driver.execute(1497902152, """
        |INSERT OR REPLACE INTO remote_task_check_items (
        |    id,
        |    task_check_item_id,
        |    task_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_task_check_itemsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_task_check_itemsAdapter.task_check_item_idAdapter.encode(task_check_item_id))
          bindString(3, database.remote_task_check_itemsAdapter.task_idAdapter.encode(task_id))
          bindString(4, database.remote_task_check_itemsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_task_check_itemsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(1497902152) {
      database.remoteTaskCheckItemsQueries.selectTopApiCall +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteTaskCheckItemsQueries.selectAll +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForProject +
          database.remoteTaskCheckItemsQueries.selectById
    }
  }

  /**
   * Reads the eight columns by position from SELECT *, so it depends on the table's column order.
   * The first seven columns are asserted non-null with !!, and only json_string may be null. The
   * caller's mapper gets the decoded values and can build any type.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    UUID,
    UUID,
    UUID,
    RemoteTaskCheckItem.ApiEvent,
    Long,
    Long,
    String?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_task_check_itemsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_check_itemsAdapter.task_check_item_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_check_itemsAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.remote_task_check_itemsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_task_check_itemsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * The default mapper packs the decoded columns, in order, into a Remote_task_check_items row.
   */
  public override fun selectById(id: UUID): Query<Remote_task_check_items> = selectById(id, {
      id_, task_check_item_id, task_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_task_check_items(
      id_,
      task_check_item_id,
      task_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  })

  /**
   * Returns at most one row: the one with the lowest api_batch_number among rows whose task_id is
   * absent from remote_tasks. Example: rows with batches 7 and 4 for tasks missing from
   * remote_tasks, plus batch 2 for a task present there, yield the batch 4 row. Rows with equal
   * batch numbers get no further order. It uses the plain Query constructor because there are no
   * parameters to rebind.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    UUID,
    UUID,
    UUID,
    UUID,
    RemoteTaskCheckItem.ApiEvent,
    Long,
    Long,
    String?,
  ) -> T): Query<T> = Query(-1699939089, selectTopApiCall, driver, "RemoteTaskCheckItems.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_task_check_items
  |WHERE task_id NOT IN (SELECT task_id FROM remote_tasks)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_task_check_itemsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_task_check_itemsAdapter.task_check_item_idAdapter.decode(cursor.getString(1)!!),
      database.remote_task_check_itemsAdapter.task_idAdapter.decode(cursor.getString(2)!!),
      database.remote_task_check_itemsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_task_check_itemsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * This is the same default mapper as selectById, applied to the selected row.
   */
  public override fun selectTopApiCall(): Query<Remote_task_check_items> = selectTopApiCall({
      id, task_check_item_id, task_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_task_check_items(
      id,
      task_check_item_id,
      task_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  })

  /**
   * The parameters follow the placeholder order: the seven SET values, then id for the WHERE
   * clause. Every column except id is overwritten, and json_string may be set to null.
   */
  public override fun update(
    task_check_item_id: UUID,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteTaskCheckItem.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  ) {
    driver.execute(-853972199, """
        |UPDATE remote_task_check_items
        |SET
        |    task_check_item_id = ?,
        |    task_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.remote_task_check_itemsAdapter.task_check_item_idAdapter.encode(task_check_item_id))
          bindString(2, database.remote_task_check_itemsAdapter.task_idAdapter.encode(task_id))
          bindString(3, database.remote_task_check_itemsAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_task_check_itemsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          // id is bound last, at position 8, because its placeholder comes after the seven in the
          // SET list.
          bindString(8, database.remote_task_check_itemsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-853972199) {
      database.remoteTaskCheckItemsQueries.selectTopApiCall +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteTaskCheckItemsQueries.selectAll +
          database.remoteTaskCheckItemsQueries.countPersistedApiCallsForProject +
          database.remoteTaskCheckItemsQueries.selectById
    }
  }

  /**
   * Keeps id as a field so that execute rebinds it on every run. This includes reruns triggered by
   * notifyQueries after a write.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * The id is encoded with idAdapter so that it compares equal to the stored string.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(752595262, """
    |SELECT *
    |FROM remote_task_check_items
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_task_check_itemsAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "RemoteTaskCheckItems.sq:selectById"
  }

  /**
   * Counts the stored API calls for one check item. It registers in the
   * countPersistedApiCallsForLocalModelId list, which every write notifies.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val task_check_item_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1431530445, """
        |SELECT COUNT(*) AS count
        |FROM remote_task_check_items
        |WHERE task_check_item_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_task_check_itemsAdapter.task_check_item_idAdapter.encode(task_check_item_id))
        }

    public override fun toString(): String = "RemoteTaskCheckItems.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Counts stored API calls per project. It registers in countPersistedApiCallsForProject, so
   * every insert, update or delete reruns it for its listeners.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val task_check_item_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-959046945, """
        |SELECT COUNT(*) AS count
        |FROM remote_task_check_items
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The field named task_check_item_id is encoded with project_idAdapter and matched
          // against project_id.
          bindString(1, database.remote_task_check_itemsAdapter.project_idAdapter.encode(task_check_item_id))
        }

    public override fun toString(): String = "RemoteTaskCheckItems.sq:countPersistedApiCallsForProject"
  }
}
