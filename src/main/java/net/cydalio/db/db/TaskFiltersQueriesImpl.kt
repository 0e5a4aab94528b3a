/*
 * Stores and reads per-project, per-user task filter settings in the task_filters table through a
 * SQLDelight SqlDriver. Each value is turned into its column form by the matching adapter on
 * database.task_filtersAdapter before binding, and turned back by the same adapter when read. Each
 * write (insert, insertOrReplace, update, deleteByProjectUser) runs its statement and then calls
 * notifyQueries with the selectByProjectUser and selectAll lists, so that registered queries over
 * this table are told the data changed. Reads go through SelectByProjectUserQuery, which runs the
 * SQL each time execute is called and maps every row with a caller-supplied mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.TaskFiltersQueries
import net.cydalio.db.local.Task_filters
import net.cydalio.models.GroupBy
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy

/**
 * Gets its column adapters and the two listener lists it notifies from database, and runs all SQL
 * on driver; TransacterImpl supplies notifyQueries and transactions.
 */
internal class TaskFiltersQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskFiltersQueries {
  /**
   * Holds the live selectByProjectUser queries; SelectByProjectUserQuery passes this list to
   * Query, and every write hands it to notifyQueries.
   */
  internal val selectByProjectUser: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position, so indices 0 to 8 must follow the task_filters column order that
   * SELECT * returns. A NULL in id, task_type, project_id or user_id makes the !! throw, while
   * NULL group_by, time_filter_by or time_filter skip decoding and reach the mapper as null.
   */
  fun <T : Any> selectByProjectUser(
    project_id: UUID,
    user_id: Long,
    mapper: (
      UUID,
      TaskTypeFilter,
      GroupBy?,
      TimeFilterBy?,
      TimeFilter?,
      Long?,
      Long?,
      UUID,
      Long
    ) -> T
  ): Query<T> = SelectByProjectUserQuery(project_id, user_id) { cursor ->
    mapper(
      database.task_filtersAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_filtersAdapter.task_typeAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)?.let { database.task_filtersAdapter.group_byAdapter.decode(it) },
      cursor.getString(3)?.let { database.task_filtersAdapter.time_filter_byAdapter.decode(it) },
      cursor.getString(4)?.let { database.task_filtersAdapter.time_filterAdapter.decode(it) },
      cursor.getLong(5),
      cursor.getLong(6),
      database.task_filtersAdapter.project_idAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!!
    )
  }

  /**
   * Default mapping that packs the nine decoded columns, in the same order, into a Task_filters
   * row.
   */
  override fun selectByProjectUser(project_id: UUID, user_id: Long): Query<Task_filters> =
      selectByProjectUser(project_id, user_id) { id, task_type, group_by, time_filter_by,
      time_filter, date_from_utc, date_to_utc, project_id_, user_id_ ->
    Task_filters(
      id,
      task_type,
      group_by,
      time_filter_by,
      time_filter,
      date_from_utc,
      date_to_utc,
      project_id_,
      user_id_
    )
  }

  override fun insertOrReplace(
    id: UUID,
    task_type: TaskTypeFilter,
    group_by: GroupBy?,
    time_filter_by: TimeFilterBy?,
    time_filter: TimeFilter?,
    date_from_utc: Long?,
    date_to_utc: Long?,
    project_id: UUID,
    user_id: Long
  ) {
    // REPLACE makes SQLite delete any row that conflicts on a key or unique constraint before
    // inserting, so calling this twice with the same id leaves one row holding the second call's
    // values.
    driver.execute(-219682125,
        """
    |INSERT OR REPLACE INTO task_filters (
    |    id,
    |    task_type,
    |    group_by,
    |    time_filter_by,
    |    time_filter,
    |    date_from_utc,
    |    date_to_utc,
    |    project_id,
    |    user_id
    |)
    |VALUES (?, ?, ?, ?,?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          bindString(1, database.task_filtersAdapter.idAdapter.encode(id))
          bindString(2, database.task_filtersAdapter.task_typeAdapter.encode(task_type))
          // A null group_by skips the adapter and binds SQL NULL; the same holds for
          // time_filter_by and time_filter.
          bindString(3, group_by?.let { database.task_filtersAdapter.group_byAdapter.encode(it) })
          bindString(4, time_filter_by?.let {
            database.task_filtersAdapter.time_filter_byAdapter.encode(it) })
          bindString(5, time_filter?.let {
            database.task_filtersAdapter.time_filterAdapter.encode(it) })
          bindLong(6, date_from_utc)
          bindLong(7, date_to_utc)
          bindString(8, database.task_filtersAdapter.project_idAdapter.encode(project_id))
          bindLong(9, user_id)
        }
    // The lambda passed to notifyQueries yields both query lists joined with +, so listeners of
    // either list are notified after the write.
    notifyQueries(-219682125, {database.taskFiltersQueries.selectByProjectUser +
        database.taskFiltersQueries.selectAll})
  }

  override fun update(
    task_type: TaskTypeFilter,
    group_by: GroupBy?,
    time_filter_by: TimeFilterBy?,
    time_filter: TimeFilter?,
    date_from_utc: Long?,
    date_to_utc: Long?,
    id: UUID,
    project_id: UUID,
    user_id: Long
  ) {
    // Changes only the six filter columns of rows matching id, project_id and user_id together; if
    // no row matches, nothing changes and no error is raised. id, project_id and user_id cannot be
    // changed here.
    driver.execute(135575630,
        """
    |UPDATE task_filters
    |SET
    |    task_type = ?,
    |    group_by = ?,
    |    time_filter_by = ?,
    |    time_filter = ?,
    |    date_from_utc = ?,
    |    date_to_utc = ?
    |WHERE id = ? AND project_id = ? AND user_id = ?
    """.trimMargin(), 9) {
          bindString(1, database.task_filtersAdapter.task_typeAdapter.encode(task_type))
          bindString(2, group_by?.let { database.task_filtersAdapter.group_byAdapter.encode(it) })
          bindString(3, time_filter_by?.let {
            database.task_filtersAdapter.time_filter_byAdapter.encode(it) })
          bindString(4, time_filter?.let {
            database.task_filtersAdapter.time_filterAdapter.encode(it) })
          bindLong(5, date_from_utc)
          bindLong(6, date_to_utc)
          // Placeholders are numbered by their place in the SQL, so the key values come last, at 7
          // to 9, after the six SET values; this order differs from the insert statements.
          bindString(7, database.task_filtersAdapter.idAdapter.encode(id))
          bindString(8, database.task_filtersAdapter.project_idAdapter.encode(project_id))
          bindLong(9, user_id)
        }
    notifyQueries(135575630, {database.taskFiltersQueries.selectByProjectUser +
        database.taskFiltersQueries.selectAll})
  }

  override fun insert(
    id: UUID,
    task_type: TaskTypeFilter,
    group_by: GroupBy?,
    time_filter_by: TimeFilterBy?,
    time_filter: TimeFilter?,
    date_from_utc: Long?,
    date_to_utc: Long?,
    project_id: UUID,
    user_id: Long
  ) {
    // Unlike insertOrReplace, a row that breaks a table constraint makes this statement fail and
    // nothing is written.
    driver.execute(-209370562,
        """
    |INSERT INTO task_filters (
    |    id,
    |    task_type,
    |    group_by,
    |    time_filter_by,
    |    time_filter,
    |    date_from_utc,
    |    date_to_utc,
    |    project_id,
    |    user_id
    |)
    |VALUES (?, ?, ?,?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          bindString(1, database.task_filtersAdapter.idAdapter.encode(id))
          bindString(2, database.task_filtersAdapter.task_typeAdapter.encode(task_type))
          bindString(3, group_by?.let { database.task_filtersAdapter.group_byAdapter.encode(it) })
          bindString(4, time_filter_by?.let {
            database.task_filtersAdapter.time_filter_byAdapter.encode(it) })
          bindString(5, time_filter?.let {
            database.task_filtersAdapter.time_filterAdapter.encode(it) })
          bindLong(6, date_from_utc)
          bindLong(7, date_to_utc)
          bindString(8, database.task_filtersAdapter.project_idAdapter.encode(project_id))
          bindLong(9, user_id)
        }
    notifyQueries(-209370562, {database.taskFiltersQueries.selectByProjectUser +
        database.taskFiltersQueries.selectAll})
  }

  override fun deleteByProjectUser(project_id: UUID, user_id: Long) {
    // Removes every filter row for this project and user pair; when none match, nothing is deleted
    // and listeners are still notified.
    driver.execute(806280797,
        """
    |DELETE
    |FROM task_filters
    |WHERE project_id = ? AND user_id = ?
    """.trimMargin(), 2) {
          bindString(1, database.task_filtersAdapter.project_idAdapter.encode(project_id))
          bindLong(2, user_id)
        }
    notifyQueries(806280797, {database.taskFiltersQueries.selectByProjectUser +
        database.taskFiltersQueries.selectAll})
  }

  /**
   * Keeps project_id and user_id so that each call to execute, for example after a notification,
   * runs the SELECT again with the same bound values.
   */
  internal inner class SelectByProjectUserQuery<out T : Any>(
    public val project_id: UUID,
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByProjectUser, mapper) {
    /**
     * Binds project_id through the same adapter used when writing, so that it matches the stored
     * column text.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2122884436,
        """
    |SELECT *
    |FROM task_filters
    |WHERE project_id = ? AND user_id = ?
    """.trimMargin(), 2) {
          bindString(1, database.task_filtersAdapter.project_idAdapter.encode(project_id))
          bindLong(2, user_id)
        }

    /**
     * Gives a fixed name of the form file:query, the same for every instance whatever its
     * parameters.
     */
    override fun toString(): String = "TaskFilters.sq:selectByProjectUser"
  }
}
