/*
 * Runs the SQL for the rfi_activity_logs table through a SqlDriver, converting UUID, Action and
 * DateTime values to and from column values with the adapters held by the database object. After
 * executing its statement, each write method calls notifyQueries with the selectAll and selectById
 * listener lists, so that live queries re-run against the new data. Reads go through
 * SelectByIdQuery, which registers in the selectById list. It runs its SELECT only when executed
 * and maps each cursor row with a mapper supplied by the caller.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import kotlin.jvm.JvmField
import net.cydalio.db.local.RfiActivityLogsQueries
import net.cydalio.db.local.Rfi_activity_logs
import net.cydalio.models.RfiActivityLog.Action
import org.joda.time.DateTime

internal class RfiActivityLogsQueriesImpl(internal val database: SqlDelightDatabaseImpl, private val driver: SqlDriver) :
    TransacterImpl(driver), RfiActivityLogsQueries {
  /**
   * No query built in this class registers here, but every write still includes this list in its
   * notification.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each SelectByIdQuery passes this list to Query, so listeners on those queries are held here
   * and refreshed after writes.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  override fun insert(
    id: UUID,
    rfi_id: UUID,
    action: Action,
    from_user_id: Long,
    to_user_id: Long?,
    message: String?,
    created_at: DateTime,
    updated_at: DateTime
  ) {
    // The number identifies this statement to the driver. The bind indexes below follow the order
    // of the column list, 1 through 8.
    driver.execute(1259220347, """
        |INSERT INTO rfi_activity_logs (
        |    id,
        |    rfi_id,
        |    action,
        |    from_user_id,
        |    to_user_id,
        |    message,
        |    created_at,
        |    updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.rfi_activity_logsAdapter.idAdapter.encode(id))
          bindString(2, database.rfi_activity_logsAdapter.rfi_idAdapter.encode(rfi_id))
          bindString(3, database.rfi_activity_logsAdapter.actionAdapter.encode(action))
          bindLong(4, from_user_id)
          // A null to_user_id is bound as SQL NULL, and the same holds for a null message.
          bindLong(5, to_user_id)
          bindString(6, message)
          bindLong(7, database.rfi_activity_logsAdapter.created_atAdapter.encode(created_at))
          bindLong(8, database.rfi_activity_logsAdapter.updated_atAdapter.encode(updated_at))
        }
    // Notification runs only after the statement has executed, so listeners re-query and see the
    // inserted row.
    notifyQueries(1259220347) {
      database.rfiActivityLogsQueries.selectAll + database.rfiActivityLogsQueries.selectById
    }
  }

  override fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    action: Action,
    from_user_id: Long,
    to_user_id: Long?,
    message: String?,
    created_at: DateTime,
    updated_at: DateTime
  ) {
    // If the new row conflicts with a unique constraint, SQLite first deletes the existing row and
    // then inserts this one.
    driver.execute(884429846, """
        |INSERT OR REPLACE INTO rfi_activity_logs (
        |    id,
        |    rfi_id,
        |    action,
        |    from_user_id,
        |    to_user_id,
        |    message,
        |    created_at,
        |    updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.rfi_activity_logsAdapter.idAdapter.encode(id))
          bindString(2, database.rfi_activity_logsAdapter.rfi_idAdapter.encode(rfi_id))
          bindString(3, database.rfi_activity_logsAdapter.actionAdapter.encode(action))
          bindLong(4, from_user_id)
          bindLong(5, to_user_id)
          bindString(6, message)
          bindLong(7, database.rfi_activity_logsAdapter.created_atAdapter.encode(created_at))
          bindLong(8, database.rfi_activity_logsAdapter.updated_atAdapter.encode(updated_at))
        }
    notifyQueries(884429846) {
      database.rfiActivityLogsQueries.selectAll + database.rfiActivityLogsQueries.selectById
    }
  }

  override fun update(
    rfi_id: UUID,
    action: Action,
    from_user_id: Long,
    to_user_id: Long?,
    message: String?,
    created_at: DateTime,
    updated_at: DateTime,
    id: UUID
  ) {
    // The SET columns take indexes 1 to 7 and the WHERE id takes index 8, matching the parameter
    // order where id comes last.
    driver.execute(1604166539, """
        |UPDATE rfi_activity_logs
        |SET
        |    rfi_id = ?,
        |    action = ?,
        |    from_user_id = ?,
        |    to_user_id = ?,
        |    message = ?,
        |    created_at = ?,
        |    updated_at = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.rfi_activity_logsAdapter.rfi_idAdapter.encode(rfi_id))
          bindString(2, database.rfi_activity_logsAdapter.actionAdapter.encode(action))
          bindLong(3, from_user_id)
          bindLong(4, to_user_id)
          bindString(5, message)
          bindLong(6, database.rfi_activity_logsAdapter.created_atAdapter.encode(created_at))
          bindLong(7, database.rfi_activity_logsAdapter.updated_atAdapter.encode(updated_at))
          bindString(8, database.rfi_activity_logsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1604166539) {
      database.rfiActivityLogsQueries.selectAll + database.rfiActivityLogsQueries.selectById
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // The number of placeholders depends on the collection size, for example three ids give a
    // parenthesised list of three question marks.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single key
    // fits every call.
    driver.execute(null, """
    |DELETE
    |FROM rfi_activity_logs
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Bind positions start at 1, so element n binds at index n + 1.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.rfi_activity_logsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-791905676) {
      database.rfiActivityLogsQueries.selectAll + database.rfiActivityLogsQueries.selectById
    }
  }

  override fun deleteAll() {
    // This statement has no parameters, so the count is 0 and no binder is passed.
    driver.execute(1214815732, """DELETE FROM rfi_activity_logs""", 0)
    notifyQueries(1214815732) {
      database.rfiActivityLogsQueries.selectAll + database.rfiActivityLogsQueries.selectById
    }
  }

  /**
   * Columns are read by position, 0 to 7, in the table's column order from SELECT *. The non-null
   * assertions cover required columns, while columns 4 and 5 may be null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (UUID, UUID, Action, Long, Long?, String?,
      DateTime, DateTime) -> T): Query<T> {
    return SelectByIdQuery(id) { cursor ->
      mapper(
        database.rfi_activity_logsAdapter.idAdapter.decode(cursor.getString(0)!!),
        database.rfi_activity_logsAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
        database.rfi_activity_logsAdapter.actionAdapter.decode(cursor.getString(2)!!),
        cursor.getLong(3)!!,
        cursor.getLong(4),
        cursor.getString(5),
        database.rfi_activity_logsAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
        database.rfi_activity_logsAdapter.updated_atAdapter.decode(cursor.getLong(7)!!)
      )
    }
  }

  /**
   * Maps each row straight into the Rfi_activity_logs data class by passing the generic overload a
   * constructor call.
   */
  override fun selectById(id: UUID): Query<Rfi_activity_logs> {
    return selectById(id) { id_, rfi_id, action, from_user_id, to_user_id, message, created_at, updated_at ->
      Rfi_activity_logs(
        id_,
        rfi_id,
        action,
        from_user_id,
        to_user_id,
        message,
        created_at,
        updated_at
      )
    }
  }

  internal inner class SelectByIdQuery<out T : Any>(
    @JvmField
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {

    /**
     * Runs every time the query is executed, so repeated reads and re-runs after a notification
     * always bind the encoded id again.
     */
    override fun execute(): SqlCursor {
      return driver.executeQuery(-120954704, """
          |SELECT *
          |FROM rfi_activity_logs
          |WHERE id = ?
          """.trimMargin(), 1) {
          bindString(1, database.rfi_activity_logsAdapter.idAdapter.encode(id))
      }
    }

    override fun toString(): String = "RfiActivityLogs.sq:selectById"
  }
}
