/*
 * Implements the SQL statements for the remote_user_notifications table on top of an SQLDelight
 * SqlDriver, converting UUID, TargetBackendId and ApiEvent values to and from stored strings
 * through the database's column adapters. Every write method runs one statement and then calls
 * notifyQueries with the four listener lists, so any live query built from this class re-runs. The
 * read methods return Query objects rather than rows. Each Query is tied to one of those lists,
 * and its cursor mapper reads columns by position.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteUserNotificationsQueries
import net.cydalio.db.local.Remote_user_notifications
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteUserNotification
import java.util.UUID

internal class RemoteUserNotificationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteUserNotificationsQueries {
  /**
   * Each list holds the live Query instances of one select. When a write calls notifyQueries with
   * these lists, listeners of every query in them are told the data changed. They are
   * copy-on-write so queries can register while a notification walks the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row and, like every write here, notifies all four query lists, since any select
   * may now see a different result.
   */
  override fun deleteAll() {
    driver.execute(-1482104592, """DELETE FROM remote_user_notifications""", 0)
    notifyQueries(-1482104592, {database.remoteUserNotificationsQueries.selectById +
        database.remoteUserNotificationsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUserNotificationsQueries.selectAll +
        database.remoteUserNotificationsQueries.selectTopApiCall})
  }

  /**
   * The placeholder list is built to match the collection size, for example three ids give "(?, ?,
   * ?)". Because the SQL text changes with the size, the driver gets null instead of a fixed
   * statement identifier, so no single prepared statement is reused across calls.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_user_notifications
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are 1-based, so the id at list index 0 binds to parameter 1. With zero
          // ids this loop binds nothing.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.remote_user_notificationsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(1627909744, {database.remoteUserNotificationsQueries.selectById +
        database.remoteUserNotificationsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUserNotificationsQueries.selectAll +
        database.remoteUserNotificationsQueries.selectTopApiCall})
  }

  /**
   * The project id is stored through its adapter, so the comparison is against the encoded string
   * form, not the UUID object.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(315465676, """
        |DELETE
        |FROM remote_user_notifications
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1,
              database.remote_user_notificationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(315465676, {database.remoteUserNotificationsQueries.selectById +
        database.remoteUserNotificationsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUserNotificationsQueries.selectAll +
        database.remoteUserNotificationsQueries.selectTopApiCall})
  }

  /**
   * A plain INSERT, so a row that breaks a uniqueness constraint on the table makes the driver
   * call fail rather than overwrite. Use insertOrReplace when an existing row should be replaced.
   */
  override fun insert(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteUserNotification.ApiEvent,
    notification_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(-1170134017, """
        |INSERT INTO remote_user_notifications (
        |    id,
        |    project_id,
        |    region_id,
        |    api_event,
        |    notification_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Parameter order follows the column list above. Only json_string may be null, and the
          // two Long fields are bound as integers without an adapter.
          bindString(1, database.remote_user_notificationsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_user_notificationsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_user_notificationsAdapter.region_idAdapter.encode(region_id))
          bindString(4,
              database.remote_user_notificationsAdapter.api_eventAdapter.encode(api_event))
          bindString(5,
              database.remote_user_notificationsAdapter.notification_idAdapter.encode(notification_id))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(-1170134017, {database.remoteUserNotificationsQueries.selectById +
        database.remoteUserNotificationsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUserNotificationsQueries.selectAll +
        database.remoteUserNotificationsQueries.selectTopApiCall})
  }

  /**
   * Same columns and bindings as insert, but OR REPLACE makes SQLite delete any row that conflicts
   * on a unique key before inserting this one.
   */
  override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteUserNotification.ApiEvent,
    notification_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(-1847563758, """
        |INSERT OR REPLACE INTO remote_user_notifications (
        |    id,
        |    project_id,
        |    region_id,
        |    api_event,
        |    notification_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_user_notificationsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_user_notificationsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_user_notificationsAdapter.region_idAdapter.encode(region_id))
          bindString(4,
              database.remote_user_notificationsAdapter.api_eventAdapter.encode(api_event))
          bindString(5,
              database.remote_user_notificationsAdapter.notification_idAdapter.encode(notification_id))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(-1847563758, {database.remoteUserNotificationsQueries.selectById +
        database.remoteUserNotificationsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUserNotificationsQueries.selectAll +
        database.remoteUserNotificationsQueries.selectTopApiCall})
  }

  /**
   * The id comes last among the parameters because the WHERE clause follows SET. If no row has
   * that id, nothing changes, yet the queries are still notified.
   */
  override fun update(
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteUserNotification.ApiEvent,
    notification_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(-825187825, """
        |UPDATE remote_user_notifications
        |SET
        |    project_id = ?,
        |    region_id = ?,
        |    api_event = ?,
        |    notification_id = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          // Bind indexes follow the SET order, with the id at 8 for the WHERE placeholder.
          // Reordering the SET lines without renumbering would write values into the wrong
          // columns.
          bindString(1,
              database.remote_user_notificationsAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.remote_user_notificationsAdapter.region_idAdapter.encode(region_id))
          bindString(3,
              database.remote_user_notificationsAdapter.api_eventAdapter.encode(api_event))
          bindString(4,
              database.remote_user_notificationsAdapter.notification_idAdapter.encode(notification_id))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          bindString(8, database.remote_user_notificationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-825187825, {database.remoteUserNotificationsQueries.selectById +
        database.remoteUserNotificationsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUserNotificationsQueries.selectAll +
        database.remoteUserNotificationsQueries.selectTopApiCall})
  }

  /**
   * COUNT(*) always yields exactly one non-null row, which is why the mapper can force-unwrap
   * column 0. A notification id with no rows gives 0.
   */
  override fun countPersistedApiCallsForLocalModelId(notification_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(notification_id = notification_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Builds the table's row type from the decoded columns by delegating to the generic overload
   * with a constructor mapper.
   */
  override fun selectById(id: UUID): Query<Remote_user_notifications> = selectById(id) { id_, project_id, region_id, api_event, notification_id, api_user_id, api_batch_number, json_string ->
    Remote_user_notifications(
      id_,
      project_id,
      region_id,
      api_event,
      notification_id,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * The cursor is read by position, so this relies on SELECT * returning id, project_id,
   * region_id, api_event, notification_id, api_user_id, api_batch_number and json_string in that
   * order. Every column but json_string is force-unwrapped before decoding.
   */
  public fun <T : Any> selectById(id: UUID, mapper: (UUID, UUID, TargetBackendId,
      RemoteUserNotification.ApiEvent, UUID, Long, Long, String?) -> T): Query<T> =
      SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_user_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_user_notificationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.remote_user_notificationsAdapter.region_idAdapter.decode(cursor.getString(2)!!),
      database.remote_user_notificationsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      database.remote_user_notificationsAdapter.notification_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Default form of selectTopApiCall, mapping the single row into the table's row type.
   */
  override fun selectTopApiCall(): Query<Remote_user_notifications> = selectTopApiCall({ id, project_id, region_id, api_event, notification_id, api_user_id, api_batch_number, json_string ->
    Remote_user_notifications(
      id,
      project_id,
      region_id,
      api_event,
      notification_id,
      api_user_id,
      api_batch_number,
      json_string
    )
  })

  /**
   * Ascending ORDER BY with LIMIT 1 returns the row with the smallest api_batch_number, for
   * example batch 3 ahead of batch 7. The SQL gives no tiebreak for equal batch numbers. An empty
   * table gives no row, which the caller sees through the Query's result accessors. This Query is
   * built inline and registers in selectTopApiCall, so writes re-trigger it.
   */
  public fun <T : Any> selectTopApiCall(mapper: (UUID, UUID, TargetBackendId,
      RemoteUserNotification.ApiEvent, UUID, Long, Long, String?) -> T): Query<T> = Query(1964800101,
      selectTopApiCall, driver, "RemoteUserNotifications.sq", "selectTopApiCall", """
      |SELECT *
      |FROM remote_user_notifications
      |ORDER BY api_batch_number
      |LIMIT 1
      """.trimMargin()) { cursor ->
    mapper(
      database.remote_user_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_user_notificationsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.remote_user_notificationsAdapter.region_idAdapter.decode(cursor.getString(2)!!),
      database.remote_user_notificationsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      database.remote_user_notificationsAdapter.notification_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Query subclass that keeps the notification id so execute can re-run the count with the same
   * argument after each notification.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val notification_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Runs the count each time the query is executed, binding the notification id through its
     * adapter so it matches the encoded stored value.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1038876285, """
    |SELECT COUNT(*) AS count
    |FROM remote_user_notifications
    |WHERE notification_id = ?
    """.trimMargin(), 1) {
          bindString(1,
              database.remote_user_notificationsAdapter.notification_idAdapter.encode(notification_id))
        }

    /**
     * Gives a readable name for this query, naming the source .sq file and label.
     */
    override fun toString(): String = "RemoteUserNotifications.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Holds the id for re-execution and registers with the selectById list, so every write in this
   * class re-triggers it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Fetches the rows whose id matches the encoded UUID. The mapper in the outer selectById turns
     * each row back into typed values.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2121106124, """
    |SELECT *
    |FROM remote_user_notifications
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_user_notificationsAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "RemoteUserNotifications.sq:selectById"
  }
}
