/*
 * Runs the SQL statements for the task_types table through a SqlDriver. Each write binds its
 * arguments, encoding UUIDs to strings through the database's adapters and booleans as 1 or 0,
 * runs one statement, then calls notifyQueries. That call tells listeners of this class's three
 * query lists, and of the attribute query list from taskTypeAttributesQueries, to re-run.
 * SelectByIdQuery is built on the selectById list, so its listeners hear of every insert, update
 * or delete made here.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.TaskTypesQueries
import net.cydalio.db.local.Task_types

internal class TaskTypesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskTypesQueries {
  /**
   * Copy-on-write lists of live queries, so a notification can walk a list while listeners are
   * added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTaskTypeIdByProjectId: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The same numeric identifier goes to notifyQueries below, tying the statement and its
    // notification together.
    driver.execute(-1749500013, """DELETE FROM task_types""", 0)
    notifyQueries(-1749500013) {
          database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypesQueries.selectById +
          database.taskTypesQueries.selectTaskTypeIdByProjectId +
          database.taskTypesQueries.selectAll
        }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give a group of three question
    // marks for the IN clause.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one fixed
    // statement cannot be reused.
    driver.execute(null, """
    |DELETE
    |FROM task_types
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Bind indexes start at 1 and follow the collection's iteration order, so ids a, b, c
          // bind to 1, 2, 3.
          var idIndex = 1
          id.forEach {
              bindString(idIndex++, database.task_typesAdapter.idAdapter.encode(it))
          }
        }
    notifyQueries(-1936019373) {
          database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypesQueries.selectById +
          database.taskTypesQueries.selectTaskTypeIdByProjectId +
          database.taskTypesQueries.selectAll
        }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1135749999, """
        |DELETE
        |FROM task_types
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.task_typesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1135749999) {
          database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypesQueries.selectById +
          database.taskTypesQueries.selectTaskTypeIdByProjectId +
          database.taskTypesQueries.selectAll
        }
  }

  override fun insert(
    id: UUID,
    project_id: UUID,
    name: String,
    is_default: Boolean
  ) {
    driver.execute(2002749500, """
        |INSERT INTO task_types (
        |    id,
        |    project_id,
        |    name,
        |    is_default
        |)
        |VALUES (?,?,?,?)
        """.trimMargin(), 4) {
          bindString(1, database.task_typesAdapter.idAdapter.encode(id))
          bindString(2, database.task_typesAdapter.project_idAdapter.encode(project_id))
          bindString(3, name)
          // SQLite has no boolean type, so true is stored as 1 and false as 0.
          bindLong(4, if (is_default) 1L else 0L)
        }
    notifyQueries(2002749500) {
          database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypesQueries.selectById +
          database.taskTypesQueries.selectTaskTypeIdByProjectId +
          database.taskTypesQueries.selectAll
        }
  }

  override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    name: String,
    is_default: Boolean
  ) {
    // When the new row conflicts with an existing one on a unique constraint, SQLite deletes the
    // old row and inserts this one instead of failing.
    driver.execute(1353286261, """
        |INSERT OR REPLACE INTO task_types (
        |    id,
        |    project_id,
        |    name,
        |    is_default
        |)
        |VALUES (?,?,?,?)
        """.trimMargin(), 4) {
          bindString(1, database.task_typesAdapter.idAdapter.encode(id))
          bindString(2, database.task_typesAdapter.project_idAdapter.encode(project_id))
          bindString(3, name)
          bindLong(4, if (is_default) 1L else 0L)
        }
    notifyQueries(1353286261) {
          database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypesQueries.selectById +
          database.taskTypesQueries.selectTaskTypeIdByProjectId +
          database.taskTypesQueries.selectAll
        }
  }

  /**
   * Columns are read by position 0 to 3, so the table's column order must stay id, project_id,
   * name, is_default for SELECT * to match. Each !! throws if that column is null. is_default is
   * true only when the stored value equals 1, so any other value reads as false.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    name: String,
    is_default: Boolean
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.task_typesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.task_typesAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getLong(3)!! == 1L
    )
  }

  override fun update(
    project_id: UUID,
    name: String,
    is_default: Boolean,
    id: UUID
  ) {
    // The SET values are bound 1 to 3 and id last at 4, following the placeholder order in the SQL
    // rather than the parameter order.
    driver.execute(-1947271604, """
        |UPDATE task_types
        |SET
        |    project_id = ?,
        |    name = ?,
        |    is_default = ?
        |WHERE id = ?
        """.trimMargin(), 4) {
          bindString(1, database.task_typesAdapter.project_idAdapter.encode(project_id))
          bindString(2, name)
          bindLong(3, if (is_default) 1L else 0L)
          bindString(4, database.task_typesAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1947271604) {
          database.taskTypeAttributesQueries.selectActiveTaskTypeAttributesInProject +
          database.taskTypesQueries.selectById +
          database.taskTypesQueries.selectTaskTypeIdByProjectId +
          database.taskTypesQueries.selectAll
        }
  }

  /**
   * Supplies the default mapper, which copies the four decoded columns into a Task_types row.
   */
  override fun selectById(id: UUID): Query<Task_types> = selectById(id) { id_, project_id, name, is_default ->
    Task_types(
      id_,
      project_id,
      name,
      is_default
    )
  }

  /**
   * As an inner class it uses the enclosing driver and database. execute runs again each time the
   * query is read, binding the stored id.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1820429583, """
        |SELECT *
        |FROM task_types
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, database.task_typesAdapter.idAdapter.encode(id))
        }

    /**
     * This text names the query and the file that defines it.
     */
    override fun toString(): String = "TaskTypes.sq:selectById"
  }
}
