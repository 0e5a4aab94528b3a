/*
 * Implements LastSyncedAtQueries over the last_synced_at table, which holds per-project, per-table
 * sync state. Each write sends fixed SQL through the SqlDriver, binds values through the
 * database's last_synced_at adapters, then calls notifyQueries with the same integer identifier.
 * That call collects all four listener lists, so every live select on this table re-runs. Read
 * methods return Query objects whose execute runs SQL against current rows and whose mapper
 * decodes the cursor by column position. Each Query subclass is tied to one of the copy-on-write
 * lists, which is where notifyQueries finds its listeners.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.LastSyncedAtQueries
import net.cydalio.db.local.Last_synced_at
import net.cydalio.models.LastSyncedAt.Table

import org.joda.time.DateTime

internal class LastSyncedAtQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), LastSyncedAtQueries {
  /**
   * Each list holds the live Query objects of one select. A copy-on-write list lets notifyQueries
   * walk the list while listeners are added or removed during that walk.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectLastSyncedFor: MutableList<Query<*>> = copyOnWriteList()

  internal val selectLastSyncedAtOfAllTablesIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // Takes no parameters, so the bind count is 0 and no binder block is passed.
    driver.execute(1074651782, """DELETE FROM last_synced_at""", 0)
    // The lambda joins all four lists through database.lastSyncedAtQueries, so every observer of
    // this table is told to re-run, even if its rows were untouched.
    notifyQueries(1074651782) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Removes rows that match both project and table; resetLastSyncedAtForProject runs the same
   * statement under another identifier.
   */
  override fun deleteByIds(project_id: UUID, lsa_table: Table) {
    driver.execute(1949491846, """
        |DELETE
        |FROM last_synced_at
        |WHERE project_id = ? AND lsa_table = ?
        """.trimMargin(), 2) {
          // Project and table are stored as adapter-encoded text, and reads decode them with the
          // same adapters. A row matches only if its stored string equals this encoding exactly.
          bindString(1,
      database.last_synced_atAdapter.project_idAdapter.encode(project_id))
          bindString(2,
      database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
        }
    notifyQueries(1949491846) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Removes the project's rows for every table at once.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1699042462, """
        |DELETE
        |FROM last_synced_at
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1699042462) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Plain INSERT; whether a second row for an existing project/table pair fails or is kept depends
   * on the table's constraints. In SQLite, insertOrReplace deletes a row that conflicts on a
   * uniqueness constraint before inserting.
   */
  override fun insert(
    project_id: UUID,
    lsa_table: Table,
    is_first_sync_complete: Boolean,
    is_catch_up_sync_complete: Boolean,
    last_sync_time: DateTime,
    rollback_count: Int
  ) {
    driver.execute(1665630761, """
        |INSERT INTO last_synced_at (
        |    project_id,
        |    lsa_table,
        |    is_first_sync_complete,
        |    is_catch_up_sync_complete,
        |    last_sync_time,
        |    rollback_count
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
          // Booleans are stored as 1 or 0. The mappers read them back with == 1L, so any other
          // stored value decodes as false.
          bindLong(3, if (is_first_sync_complete) 1L else 0L)
          bindLong(4, if (is_catch_up_sync_complete) 1L else 0L)
          // The adapter encodes the DateTime as a Long. The mappers decode column index 4 with the
          // same adapter, so both directions must agree.
          bindLong(5,
      database.last_synced_atAdapter.last_sync_timeAdapter.encode(last_sync_time))
          // Widened to Long for the bind. Reads narrow it with toInt(), which would wrap a stored
          // value outside the Int range.
          bindLong(6, rollback_count.toLong())
        }
    notifyQueries(1665630761) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Same six columns and bind order as insert, so either call accepts the same arguments.
   */
  override fun insertOrReplace(
    project_id: UUID,
    lsa_table: Table,
    is_first_sync_complete: Boolean,
    is_catch_up_sync_complete: Boolean,
    last_sync_time: DateTime,
    rollback_count: Int
  ) {
    driver.execute(1873240872, """
        |INSERT OR REPLACE INTO last_synced_at (
        |    project_id,
        |    lsa_table,
        |    is_first_sync_complete,
        |    is_catch_up_sync_complete,
        |    last_sync_time,
        |    rollback_count
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
          bindLong(3, if (is_first_sync_complete) 1L else 0L)
          bindLong(4, if (is_catch_up_sync_complete) 1L else 0L)
          bindLong(5,
      database.last_synced_atAdapter.last_sync_timeAdapter.encode(last_sync_time))
          bindLong(6, rollback_count.toLong())
        }
    notifyQueries(1873240872) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Resets by deleting, across all projects, every row for this table. Selects for that table then
   * return no row until a new insert.
   */
  override fun resetLastSyncedAtFor(lsa_table: Table) {
    driver.execute(1873723623, """
        |DELETE
        |FROM last_synced_at
        |WHERE lsa_table = ?
        """.trimMargin(), 1) {
          bindString(1, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
        }
    notifyQueries(1873723623) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  override fun resetLastSyncedAtForProject(project_id: UUID, lsa_table: Table) {
    driver.execute(523345970, """
        |DELETE
        |FROM last_synced_at
        |WHERE project_id = ? AND lsa_table = ?
        """.trimMargin(), 2) {
          bindString(1, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
        }
    notifyQueries(523345970) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Moves the sync time back and counts the rollback in one statement. Because the increment reads
   * the stored value inside the UPDATE, the caller does not need to read rollback_count first.
   */
  override fun rollbackLastSyncedAt(
    last_sync_time: DateTime,
    project_id: UUID,
    lsa_table: Table
  ) {
    // The raw string begins with UPDATE on its opening line, which has no margin prefix.
    // trimMargin leaves that line as it is and strips the prefix from the rest.
    driver.execute(-2032871561, """UPDATE last_synced_at
        |SET
        |    last_sync_time = ?,
        |    rollback_count = rollback_count + 1
        |WHERE project_id = ? AND lsa_table = ?""".trimMargin(), 3) {
          bindLong(1, database.last_synced_atAdapter.last_sync_timeAdapter.encode(last_sync_time))
          bindString(2, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
        }
    notifyQueries(-2032871561) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * The mapper reads SELECT * columns by index 0–5, so the table's column order must match this
   * list. A NULL in any column makes the !! throw.
   */
  fun <T : Any> selectById(
    project_id: UUID,
    lsa_table: Table,
    mapper: (
      project_id: UUID,
      lsa_table: Table,
      is_first_sync_complete: Boolean,
      is_catch_up_sync_complete: Boolean,
      last_sync_time: DateTime,
      rollback_count: Int
    ) -> T
  ): Query<T> = SelectByIdQuery(project_id, lsa_table) { cursor ->
    mapper(
      database.last_synced_atAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.last_synced_atAdapter.lsa_tableAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!! == 1L,
      cursor.getLong(3)!! == 1L,
      database.last_synced_atAdapter.last_sync_timeAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)!!.toInt()
    )
  }

  /**
   * Typed overload that packs the decoded values into a Last_synced_at row.
   */
  override fun selectById(project_id: UUID, lsa_table: Table): Query<Last_synced_at> = selectById(project_id, lsa_table) { project_id_, lsa_table_, is_first_sync_complete, is_catch_up_sync_complete, last_sync_time, rollback_count ->
    Last_synced_at(
      project_id_,
      lsa_table_,
      is_first_sync_complete,
      is_catch_up_sync_complete,
      last_sync_time,
      rollback_count
    )
  }

  /**
   * Filters on project_id alone, so the Query yields one row for each stored table of that
   * project, decoded the same way as selectById.
   */
  fun <T : Any> selectLastSyncedAtOfAllTablesIn(project_id: UUID, mapper: (
    project_id: UUID,
    lsa_table: Table,
    is_first_sync_complete: Boolean,
    is_catch_up_sync_complete: Boolean,
    last_sync_time: DateTime,
    rollback_count: Int
  ) -> T): Query<T> = SelectLastSyncedAtOfAllTablesInQuery(project_id) { cursor ->
    mapper(
      database.last_synced_atAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.last_synced_atAdapter.lsa_tableAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!! == 1L,
      cursor.getLong(3)!! == 1L,
      database.last_synced_atAdapter.last_sync_timeAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)!!.toInt()
    )
  }

  /**
   * Builds Last_synced_at rows from the generic overload.
   */
  override fun selectLastSyncedAtOfAllTablesIn(project_id: UUID): Query<Last_synced_at> =
      selectLastSyncedAtOfAllTablesIn(project_id) { project_id_, lsa_table, is_first_sync_complete, is_catch_up_sync_complete, last_sync_time, rollback_count ->
    Last_synced_at(
      project_id_,
      lsa_table,
      is_first_sync_complete,
      is_catch_up_sync_complete,
      last_sync_time,
      rollback_count
    )
  }

  /**
   * Same filter as selectById, but its SQL ends in LIMIT 1, so it yields at most one row even if
   * several match.
   */
  fun <T : Any> selectLastSyncedFor(
    project_id: UUID,
    lsa_table: Table,
    mapper: (
      project_id: UUID,
      lsa_table: Table,
      is_first_sync_complete: Boolean,
      is_catch_up_sync_complete: Boolean,
      last_sync_time: DateTime,
      rollback_count: Int
    ) -> T
  ): Query<T> = SelectLastSyncedForQuery(project_id, lsa_table) { cursor ->
    mapper(
      database.last_synced_atAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.last_synced_atAdapter.lsa_tableAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!! == 1L,
      cursor.getLong(3)!! == 1L,
      database.last_synced_atAdapter.last_sync_timeAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)!!.toInt()
    )
  }

  /**
   * Typed overload returning Last_synced_at for the single matched row.
   */
  override fun selectLastSyncedFor(project_id: UUID, lsa_table: Table): Query<Last_synced_at> =
      selectLastSyncedFor(project_id, lsa_table) { project_id_, lsa_table_,
      is_first_sync_complete, is_catch_up_sync_complete, last_sync_time, rollback_count ->
    Last_synced_at(
      project_id_,
      lsa_table_,
      is_first_sync_complete,
      is_catch_up_sync_complete,
      last_sync_time,
      rollback_count
    )
  }

  /**
   * Overwrites all four state columns for the project/table pair. If no row matches, nothing
   * changes and nothing is inserted.
   */
  override fun update(
    is_first_sync_complete: Boolean,
    is_catch_up_sync_complete: Boolean,
    last_sync_time: DateTime,
    rollback_count: Int,
    project_id: UUID,
    lsa_table: Table
  ) {
    driver.execute(2010576953, """
        |UPDATE last_synced_at
        |SET
        |    is_first_sync_complete = ?,
        |    is_catch_up_sync_complete = ?,
        |    last_sync_time = ?,
        |    rollback_count = ?
        |WHERE project_id = ? AND lsa_table = ?
        """.trimMargin(), 6) {
          bindLong(1, if (is_first_sync_complete) 1L else 0L)
          bindLong(2, if (is_catch_up_sync_complete) 1L else 0L)
          bindLong(3,
      database.last_synced_atAdapter.last_sync_timeAdapter.encode(last_sync_time))
          bindLong(4, rollback_count.toLong())
          bindString(5, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
        }
    notifyQueries(2010576953) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Conditional update: last_sync_time is the new value and last_sync_time_ the value the caller
   * expects to be stored. Example: the caller read time T1 with count 0. Meanwhile
   * rollbackLastSyncedAt set T0 and count 1. This call, given 0 and T1, then matches no row, and
   * the rolled-back state stays.
   */
  override fun updateLastSyncTime(
    is_first_sync_complete: Boolean,
    is_catch_up_sync_complete: Boolean,
    last_sync_time: DateTime,
    lsa_table: Table,
    project_id: UUID,
    rollback_count: Int,
    last_sync_time_: DateTime
  ) {
    driver.execute(2144852887, """
        |UPDATE last_synced_at
        |SET
        |    is_first_sync_complete = ?,
        |    is_catch_up_sync_complete = ?,
        |    last_sync_time = ?
        |WHERE lsa_table = ? AND project_id = ? AND rollback_count = ? AND last_sync_time = ?
        """.trimMargin(), 7) {
          bindLong(1, if (is_first_sync_complete) 1L else 0L)
          bindLong(2, if (is_catch_up_sync_complete) 1L else 0L)
          bindLong(3,
      database.last_synced_atAdapter.last_sync_timeAdapter.encode(last_sync_time))
          // Bind order follows the WHERE clause, so table comes before project here, the reverse
          // of the other statements.
          bindString(4,
      database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
          bindString(5, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
          bindLong(6, rollback_count.toLong())
          // Binds the expected old time into the WHERE clause, encoded by the same adapter so it
          // can equal the stored Long.
          bindLong(7,
      database.last_synced_atAdapter.last_sync_timeAdapter.encode(last_sync_time_))
        }
    // Observers are notified even when the guard matched no row.
    notifyQueries(2144852887) { database.lastSyncedAtQueries.selectLastSyncedFor + database.lastSyncedAtQueries.selectAll + database.lastSyncedAtQueries.selectById + database.lastSyncedAtQueries.selectLastSyncedAtOfAllTablesIn }
  }

  /**
   * Holds its parameters as fields, and execute reads them on every run. A notify-triggered re-run
   * therefore repeats the same lookup against current data.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val project_id: UUID,
    public val lsa_table: Table,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-171069858, """
    |SELECT *
    |FROM last_synced_at
    |WHERE project_id = ? AND lsa_table = ?
    """.trimMargin(), 2) {
      bindString(1, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
    }

    /**
     * Label used when the Query is printed, naming the .sq source and statement.
     */
    override fun toString(): String = "LastSyncedAt.sq:selectById"
  }

  /**
   * Registers in the selectLastSyncedAtOfAllTablesIn list, so every write above makes it re-run.
   */
  internal inner class SelectLastSyncedAtOfAllTablesInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectLastSyncedAtOfAllTablesIn, mapper) {
    /**
     * The SQL binds a single parameter, the encoded project id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-167020667,
        """
    |SELECT *
    |FROM last_synced_at
    |WHERE last_synced_at.project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "LastSyncedAt.sq:selectLastSyncedAtOfAllTablesIn"
  }

  /**
   * Tied to the selectLastSyncedFor list. Its SQL adds LIMIT 1 to the selectById filter.
   */
  internal inner class SelectLastSyncedForQuery<out T : Any>(
    public val project_id: UUID,
    public val lsa_table: Table,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectLastSyncedFor, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1099301139, """
    |SELECT *
    |FROM last_synced_at
    |WHERE last_synced_at.project_id = ? AND last_synced_at.lsa_table = ? LIMIT 1
    """.trimMargin(), 2) {
      bindString(1, database.last_synced_atAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.last_synced_atAdapter.lsa_tableAdapter.encode(lsa_table))
    }

    override fun toString(): String = "LastSyncedAt.sq:selectLastSyncedFor"
  }
}
