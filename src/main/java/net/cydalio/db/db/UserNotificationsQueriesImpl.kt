/*
 * Reads and writes rows of the user_notifications table through a SqlDriver, using the column
 * adapters held by database to turn UUID, TargetBackendId, DateTime and DataKind values into the
 * strings and longs that are bound and read. Each write runs one statement, then calls
 * notifyQueries with the combined listener lists of all four read queries, so any live Query built
 * here can re-run and pick up the change. Read methods return Query objects, not rows, and each
 * Query registers itself in its matching copy-on-write list. The listener lists are fields, so
 * they must be set up before any Query or write uses them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.SelectActiveNotifications
import net.cydalio.db.local.UserNotificationsQueries
import net.cydalio.db.local.User_notifications
import net.cydalio.models.DataKind
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

/**
 * TransacterImpl supplies notifyQueries and transaction support on the same driver; database is
 * used to reach the column adapters and the shared listener lists.
 */
internal class UserNotificationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserNotificationsQueries {
  /**
   * Listener list that every write passes to notifyQueries, together with the other three lists.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row; the integer is the statement identifier the driver can use to cache it, and
   * 0 means no parameters are bound.
   */
  public override fun deleteAll() {
    driver.execute(1099077194, """DELETE FROM user_notifications""", 0)
    // The lambda joins the four listener lists, so count, list, by-id and active queries are all
    // told the table changed.
    notifyQueries(1099077194, {
      database.userNotificationsQueries.selectActiveUserNotificationCount + database.userNotificationsQueries.selectAll + database.userNotificationsQueries.selectById + database.userNotificationsQueries.selectActiveNotifications})
  }

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds one placeholder per id, so 3 ids give "IN (?, ?, ?)"; because the SQL text depends on
   * the count, null is passed as the identifier and no single cached statement is reused.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM user_notifications
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQL parameters are 1-based, so the first id binds at index 1; each UUID is stored as
          // the string the id adapter produces.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.user_notificationsAdapter.idAdapter.encode(id_))
          }
        }
    // The notify identifier is a fixed number even though execute used null; only the listener
    // lists matter for who re-runs.
    notifyQueries(-347490998, {
      database.userNotificationsQueries.selectActiveUserNotificationCount + database.userNotificationsQueries.selectAll + database.userNotificationsQueries.selectById + database.userNotificationsQueries.selectActiveNotifications})
  }

  /**
   * Binds all ten columns in the same order as the column list; nullable timestamps and data_kind
   * become SQL NULL, while device_created_at and device_updated_at must always be given.
   */
  public override fun insert(
    id: UUID,
    region_id: TargetBackendId,
    user_id: Long,
    data_: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?
  ) {
    driver.execute(-1298070299, """
        |INSERT INTO user_notifications (
        |    id,
        |    region_id,
        |    user_id,
        |    data,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    data_kind
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          // Bind indexes must follow the column order above; moving a column in the SQL without
          // renumbering would store values in the wrong columns.
          bindString(1, database.user_notificationsAdapter.idAdapter.encode(id))
          bindString(2, database.user_notificationsAdapter.region_idAdapter.encode(region_id))
          bindLong(3, user_id)
          bindString(4, data_)
          // A null created_at skips the adapter and binds NULL; a non-null one is encoded to a
          // Long first.
          bindLong(5, created_at?.let { database.user_notificationsAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.user_notificationsAdapter.updated_atAdapter.encode(it) })
          bindLong(7, deleted_at?.let { database.user_notificationsAdapter.deleted_atAdapter.encode(it) })
          bindLong(8, database.user_notificationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.user_notificationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          // data_kind is stored as a string through its adapter, or NULL when absent.
          bindString(10, data_kind?.let { database.user_notificationsAdapter.data_kindAdapter.encode(it) })
        }
    notifyQueries(-1298070299, {
      database.userNotificationsQueries.selectActiveUserNotificationCount + database.userNotificationsQueries.selectAll + database.userNotificationsQueries.selectById + database.userNotificationsQueries.selectActiveNotifications})
  }

  /**
   * Same bindings as insert, but SQLite's INSERT OR REPLACE first deletes any row that conflicts
   * on a unique or primary key and then inserts this one, so callers can use it as an upsert.
   */
  public override fun insertOrReplace(
    id: UUID,
    region_id: TargetBackendId,
    user_id: Long,
    data_: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?
  ) {
    driver.execute(97465324, """
        |INSERT OR REPLACE INTO user_notifications (
        |    id,
        |    region_id,
        |    user_id,
        |    data,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    device_created_at,
        |    device_updated_at,
        |    data_kind
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(1, database.user_notificationsAdapter.idAdapter.encode(id))
          bindString(2, database.user_notificationsAdapter.region_idAdapter.encode(region_id))
          bindLong(3, user_id)
          bindString(4, data_)
          bindLong(5, created_at?.let { database.user_notificationsAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.user_notificationsAdapter.updated_atAdapter.encode(it) })
          bindLong(7, deleted_at?.let { database.user_notificationsAdapter.deleted_atAdapter.encode(it) })
          bindLong(8, database.user_notificationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.user_notificationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(10, data_kind?.let { database.user_notificationsAdapter.data_kindAdapter.encode(it) })
        }
    notifyQueries(97465324, {
      database.userNotificationsQueries.selectActiveUserNotificationCount + database.userNotificationsQueries.selectAll + database.userNotificationsQueries.selectById + database.userNotificationsQueries.selectActiveNotifications})
  }

  /**
   * Holds live active-notification queries so writes can tell them to re-run.
   */
  internal val selectActiveNotifications: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Returns rows whose data is present and deleted_at is empty. SELECT * yields columns 0 to 9 in
   * table order; non-null columns are read with !!, and nullable ones are decoded only when
   * present.
   */
  public fun <T : Any> selectActiveNotifications(mapper: (
    id: UUID,
    region_id: TargetBackendId,
    user_id: Long,
    data: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?
  ) -> T): Query<T> = Query(1978912570, selectActiveNotifications, driver, "UserNotifications.sq",
      "selectActiveNotifications", """
  |SELECT *
  |FROM user_notifications
  |WHERE data IS NOT NULL AND
  |deleted_at IS NULL
  """.trimMargin()) { cursor ->
    mapper(
      database.user_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.user_notificationsAdapter.region_idAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)?.let { database.user_notificationsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(5)?.let { database.user_notificationsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.user_notificationsAdapter.deleted_atAdapter.decode(it) },
      database.user_notificationsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.user_notificationsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getString(9)?.let { database.user_notificationsAdapter.data_kindAdapter.decode(it) }
    )
  }

  /**
   * The data!! cannot fail here, because the WHERE clause already drops rows with NULL data; this
   * lets SelectActiveNotifications carry non-null data.
   */
  public override fun selectActiveNotifications(): Query<SelectActiveNotifications> =
      selectActiveNotifications { id, region_id, user_id, data, created_at, updated_at, deleted_at,
          device_created_at, device_updated_at, data_kind ->
    SelectActiveNotifications(
      id,
      region_id,
      user_id,
      data!!,
      created_at,
      updated_at,
      deleted_at,
      device_created_at,
      device_updated_at,
      data_kind
    )
  }

  /**
   * Holds live count queries for the same notification fan-out.
   */
  internal val selectActiveUserNotificationCount: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Uses the same filter as selectActiveNotifications, so the count matches that query's row
   * count; COUNT(*) always yields exactly one row, so getLong(0)!! has a value to read.
   */
  public override fun selectActiveUserNotificationCount(): Query<Long> =
      Query(-998277461, selectActiveUserNotificationCount, driver, "UserNotifications.sq",
      "selectActiveUserNotificationCount", """
  |SELECT COUNT(*)
  |FROM user_notifications
  |WHERE data IS NOT NULL AND
  |deleted_at IS NULL
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Delegates to SelectByIdQuery, which keeps the id and binds it each time the query runs; the
   * mapper handles the single matching row, if there is one.
   */
  public fun <T : Any> selectById(id: UUID,
      mapper: (
    id: UUID,
    region_id: TargetBackendId,
    user_id: Long,
    data: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.user_notificationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.user_notificationsAdapter.region_idAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)?.let { database.user_notificationsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(5)?.let { database.user_notificationsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.user_notificationsAdapter.deleted_atAdapter.decode(it) },
      database.user_notificationsAdapter.device_created_atAdapter.decode(cursor.getLong(7)!!),
      database.user_notificationsAdapter.device_updated_atAdapter.decode(cursor.getLong(8)!!),
      cursor.getString(9)?.let { database.user_notificationsAdapter.data_kindAdapter.decode(it) }
    )
  }

  /**
   * The lambda parameter is named id_ so it does not hide the id argument passed to selectById.
   */
  public override fun selectById(id: UUID): Query<User_notifications> = selectById(id) { id_,
      region_id, user_id, data, created_at, updated_at, deleted_at, device_created_at,
      device_updated_at, data_kind ->
    User_notifications(
      id_,
      region_id,
      user_id,
      data,
      created_at,
      updated_at,
      deleted_at,
      device_created_at,
      device_updated_at,
      data_kind
    )
  }

  /**
   * Overwrites every non-key column of the row with this id, including setting nullable columns to
   * NULL when null is passed; if no row has this id nothing changes, but the listeners are still
   * notified.
   */
  public override fun update(
    region_id: TargetBackendId,
    user_id: Long,
    data_: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?,
    id: UUID
  ) {
    // The id parameter comes last because it fills the WHERE placeholder, so it binds at index 10
    // after the nine SET values.
    driver.execute(-953124107, """
        |UPDATE user_notifications
        |SET
        |    region_id = ?,
        |    user_id = ?,
        |    data = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    deleted_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    data_kind = ?
        |WHERE id = ?
        """.trimMargin(), 10) {
          bindString(1, database.user_notificationsAdapter.region_idAdapter.encode(region_id))
          bindLong(2, user_id)
          bindString(3, data_)
          bindLong(4, created_at?.let { database.user_notificationsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.user_notificationsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, deleted_at?.let { database.user_notificationsAdapter.deleted_atAdapter.encode(it) })
          bindLong(7, database.user_notificationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.user_notificationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(9, data_kind?.let { database.user_notificationsAdapter.data_kindAdapter.encode(it) })
          // Must stay the last bind to line up with WHERE id = ?.
          bindString(10, database.user_notificationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-953124107, {
      database.userNotificationsQueries.selectActiveUserNotificationCount + database.userNotificationsQueries.selectAll + database.userNotificationsQueries.selectById + database.userNotificationsQueries.selectActiveNotifications})
  }

  /**
   * Passing selectById to the Query constructor registers this query in that list, so every
   * write's notifyQueries reaches it; because execute re-binds the stored id, a re-run reads the
   * row's current state.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Opens a cursor with one bound parameter; the fixed identifier lets the driver reuse the
     * prepared statement across runs.
     */
    override fun execute(): SqlCursor = driver.executeQuery(586117914, """
    |SELECT *
    |FROM user_notifications
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.user_notificationsAdapter.idAdapter.encode(id))
        }

    /**
     * Labels the query by its source file and name, matching the labels passed to the other Query
     * objects here.
     */
    override fun toString(): String = "UserNotifications.sq:selectById"
  }
}
