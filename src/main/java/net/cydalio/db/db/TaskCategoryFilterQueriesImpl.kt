/*
 * Runs the SQL for the task_category_filter table and stores each UUID as text through the
 * database's column adapters. Every write executes its statement and then notifies the selectAll
 * and selectByTaskFilterId listener lists, so live queries registered there re-run. Reads build a
 * SelectByTaskFilterIdQuery, which registers in selectByTaskFilterId and maps each cursor row
 * through a mapper the caller supplies.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.Task_category_filter
import net.cydalio.db.local.TaskCategoryFilterQueries

internal class TaskCategoryFilterQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskCategoryFilterQueries {
  /**
   * Notified after every write here, but nothing in this class adds listeners to it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list that each SelectByTaskFilterIdQuery passes to Query; copy-on-write lets
   * notification iterate a snapshot while listeners change.
   */
  internal val selectByTaskFilterId: MutableList<Query<*>> = copyOnWriteList()

  public override fun deleteByTaskFilterId(task_filter_id: UUID): Unit {
    driver.execute(-777504766, """
    |DELETE
    |FROM task_category_filter
    |WHERE task_filter_id = ?
    """.trimMargin(), 1) {
      // The adapter encodes the UUID to text, so the comparison uses the same string form that
      // insert stored.
      bindString(1, database.task_category_filterAdapter.task_filter_idAdapter.encode(task_filter_id))
    }
    // Both lists are notified even when no row matched, since the deleted count is never checked.
    notifyQueries(-777504766, {database.taskCategoryFilterQueries.selectAll + database.taskCategoryFilterQueries.selectByTaskFilterId})
  }

  public override fun insert(task_filter_id: UUID, category_id: UUID?): Unit {
    driver.execute(1272292577, """
    |INSERT INTO task_category_filter (
    |    task_filter_id,
    |    category_id
    |)
    |VALUES (?,  ?)
    """.trimMargin(), 2) {
      bindString(1, database.task_category_filterAdapter.task_filter_idAdapter.encode(task_filter_id))
      // A null category_id is bound as SQL NULL without calling the adapter, so a row may carry no
      // category.
      bindString(2, category_id?.let { database.task_category_filterAdapter.category_idAdapter.encode(it) })
    }
    notifyQueries(1272292577, {database.taskCategoryFilterQueries.selectAll + database.taskCategoryFilterQueries.selectByTaskFilterId})
  }

  public override fun insertOrReplace(task_filter_id: UUID, category_id: UUID?): Unit {
    // Differs from insert only when a row breaks a uniqueness constraint of the table; SQLite then
    // deletes the old row before inserting.
    driver.execute(-1666658448, """
    |INSERT OR REPLACE INTO task_category_filter (
    |    task_filter_id,
    |    category_id
    |)
    |VALUES (?,  ?)
    """.trimMargin(), 2) {
      bindString(1, database.task_category_filterAdapter.task_filter_idAdapter.encode(task_filter_id))
      bindString(2, category_id?.let { database.task_category_filterAdapter.category_idAdapter.encode(it) })
    }
    notifyQueries(-1666658448, {database.taskCategoryFilterQueries.selectAll + database.taskCategoryFilterQueries.selectByTaskFilterId})
  }

  /**
   * Decodes by position, 0 as task_filter_id and 1 as category_id, which matches SELECT * only
   * while the table keeps that column order; a NULL in column 0 throws at the !! operator.
   */
  fun <T : Any> selectByTaskFilterId(task_filter_id: UUID, mapper: (
    task_filter_id: UUID,
    category_id: UUID?
  ) -> T): Query<T> = SelectByTaskFilterIdQuery(task_filter_id) { cursor ->
    mapper(
      database.task_category_filterAdapter.task_filter_idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)?.let { database.task_category_filterAdapter.category_idAdapter.decode(it) }
    )
  }

  public override fun selectByTaskFilterId(task_filter_id: UUID): Query<Task_category_filter> = selectByTaskFilterId(task_filter_id) { task_filter_id_, category_id ->
    Task_category_filter(
      task_filter_id_,
      category_id
    )
  }

  internal inner class SelectByTaskFilterIdQuery<out T : Any>(
    public val task_filter_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByTaskFilterId, mapper) {
    /**
     * Runs on each execution and binds the task_filter_id captured at construction, so a re-run
     * after insert returns the new row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1387313773, """
    |SELECT *
    |FROM task_category_filter
    |WHERE task_filter_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.task_category_filterAdapter.task_filter_idAdapter.encode(task_filter_id))
    }

    public override fun toString(): String = "TaskCategoryFilter.sq:selectByTaskFilterId"
  }
}
