/*
 * Runs the SQL for the teams table through a SqlDelight driver. It inserts, replaces, updates and
 * deletes rows, and builds observable queries that read rows by id or by project. Every write
 * executes its statement and then calls notifyQueries with the same eight listener lists, so live
 * queries here and in the tasks and bubbles query classes re-run. Reads return Query objects whose
 * inner classes hold the SQL and bind arguments in execute. A cursor mapper then decodes each row
 * through the teamsAdapter column adapters, and every UUID and DateTime value passes through those
 * adapters on the way in and out.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.Teams
import net.cydalio.db.local.TeamsQueries
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl so notifyQueries can hold back notifications while a transaction is open
 * and send them on commit. database supplies the column adapters and the other query classes whose
 * listener lists are notified.
 */
internal class TeamsQueriesImpl(internal val database: SqlDelightDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), TeamsQueries {
  /**
   * Queries built on this list register in it once they are observed. The copy-on-write list lets
   * notification iterate it while listeners are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveTeamsIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // Removes every row without binding anything. The integer is the driver's statement
    // identifier, and the same value is passed to notifyQueries.
    driver.execute(1758140049, """DELETE FROM teams""", 0)
    // The lambda joins the lists with +, so notifyQueries receives one combined list of the
    // current listeners. It is called even when no row was deleted.
    notifyQueries(1758140049, {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.teamsQueries.selectById +
      database.teamsQueries.selectAll +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.teamsQueries.selectActiveTeamsIn
    })
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds a parenthesised placeholder list sized to the collection. For
    // example, three ids give three question marks, so the SQL text changes with the collection
    // size.
    val idIndexes = createArguments(count = id.size)
    // The null identifier keeps the driver from caching this statement, because its text depends
    // on how many ids were passed.
    driver.execute(null, """
    |DELETE
    |FROM teams
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Placeholders are 1-based, so the element at index 0 binds to position 1. id_ avoids
          // shadowing the collection parameter.
          id.forEachIndexed { index, id_ ->
              bindString(index + 1, database.teamsAdapter.idAdapter.encode(id_))
          }
    }
    // Notification still uses a fixed key, even though the statement itself was run without an
    // identifier.
    notifyQueries(1651720145, {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.teamsQueries.selectById +
      database.teamsQueries.selectAll +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.teamsQueries.selectActiveTeamsIn
    })
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-67853203, """
        |DELETE
        |FROM teams
        |WHERE project_id = ?
      """.trimMargin(), 1) {
          // The UUID is encoded through the same adapter used on insert, so the comparison matches
          // the stored form.
          bindString(1, database.teamsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-67853203, {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.teamsQueries.selectById +
      database.teamsQueries.selectAll +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.teamsQueries.selectActiveTeamsIn
    })
  }

  override fun insert(
    id: UUID,
    name: String,
    handle: String,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // This is a plain INSERT. If the row breaks a constraint on the teams table, execute throws
    // before notifyQueries runs, so no listener is told.
    driver.execute(-1708211714, """INSERT INTO teams (
    |    id,
    |    name,
    |    handle,
    |    project_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 9) {
          bindString(1, database.teamsAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, handle)
          bindString(4, database.teamsAdapter.project_idAdapter.encode(project_id))
          // Nullable timestamps bind SQL NULL when absent; only non-null values go through their
          // adapter.
          bindLong(5, created_at?.let { database.teamsAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.teamsAdapter.updated_atAdapter.encode(it) })
          // Device timestamps are non-null parameters and are always encoded.
          bindLong(7, database.teamsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.teamsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.teamsAdapter.deleted_atAdapter.encode(it) })
    }
    notifyQueries(-1708211714, {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.teamsQueries.selectById +
      database.teamsQueries.selectAll +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.teamsQueries.selectActiveTeamsIn
    })
  }

  override fun insertOrReplace(
    id: UUID,
    name: String,
    handle: String,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) {
    // If the row conflicts with a uniqueness constraint, SQLite deletes the existing row before
    // inserting this one, so the call acts as an upsert.
    driver.execute(1620189939, """INSERT OR REPLACE INTO teams (
    |   id,
    |   name,
    |   handle,
    |   project_id,
    |   created_at,
    |   updated_at,
    |   device_created_at,
    |   device_updated_at,
    |   deleted_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 9) {
          bindString(1, database.teamsAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, handle)
          bindString(4, database.teamsAdapter.project_idAdapter.encode(project_id))
          bindLong(5, created_at?.let { database.teamsAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.teamsAdapter.updated_atAdapter.encode(it) })
          bindLong(7, database.teamsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8, database.teamsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9, deleted_at?.let { database.teamsAdapter.deleted_atAdapter.encode(it) })
    }
    notifyQueries(1620189939, {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.teamsQueries.selectById +
      database.teamsQueries.selectAll +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.teamsQueries.selectActiveTeamsIn
    })
  }

  /**
   * In this generic form the caller's mapper receives the decoded columns and can build any
   * non-null T. The override below uses it to build Teams.
   */
  fun <T : Any> selectActiveTeamsIn(project_id: UUID, mapper: (
    id: UUID,
    name: String,
    handle: String,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> {
    // Columns are read by position 0 to 8, which relies on SELECT * returning the teams columns in
    // this order. Each !! throws if a required column holds NULL.
    return SelectActiveTeamsInQuery(project_id) { cursor ->
      mapper(
        database.teamsAdapter.idAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        database.teamsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
        cursor.getLong(4)?.let { database.teamsAdapter.created_atAdapter.decode(it) },
        cursor.getLong(5)?.let { database.teamsAdapter.updated_atAdapter.decode(it) },
        database.teamsAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
        database.teamsAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
        cursor.getLong(8)?.let { database.teamsAdapter.deleted_atAdapter.decode(it) }
      )
    }
  }

  /**
   * The lambda parameter is named project_id_ so it does not shadow the function's project_id
   * parameter.
   */
  override fun selectActiveTeamsIn(project_id: UUID): Query<Teams> = selectActiveTeamsIn(project_id) { id, name, handle, project_id_, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Teams(
      id,
      name,
      handle,
      project_id_,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    name: String,
    handle: String,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T): Query<T> {
    // Rows are decoded by position exactly as in selectActiveTeamsIn; the query yields only rows
    // whose id matches.
    return SelectByIdQuery(id) { cursor ->
      mapper(
        database.teamsAdapter.idAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        database.teamsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
        cursor.getLong(4)?.let { database.teamsAdapter.created_atAdapter.decode(it) },
        cursor.getLong(5)?.let { database.teamsAdapter.updated_atAdapter.decode(it) },
        database.teamsAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
        database.teamsAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
        cursor.getLong(8)?.let { database.teamsAdapter.deleted_atAdapter.decode(it) }
      )
    }
  }

  override fun selectById(id: UUID): Query<Teams> = selectById(id) { id_, name, handle, project_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at ->
    Teams(
      id_,
      name,
      handle,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at
    )
  }

  override fun update(
    name: String,
    handle: String,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  ) {
    // Overwrites every column except id in the matching row. If no row has that id nothing
    // changes, yet listeners are still notified.
    driver.execute(-1363265522, """
        |UPDATE teams
        |SET
        |    name = ?,
        |    handle = ?,
        |    project_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?
        |WHERE id = ?
      """.trimMargin(), 9) {
          // Binding order follows the SET list, with name at position 1. The WHERE id takes the
          // last slot, 9, which is why id is the method's final parameter.
          bindString(1, name)
          bindString(2, handle)
          bindString(3, database.teamsAdapter.project_idAdapter.encode(project_id))
          bindLong(4, created_at?.let { database.teamsAdapter.created_atAdapter.encode(it) })
          bindLong(5, updated_at?.let { database.teamsAdapter.updated_atAdapter.encode(it) })
          bindLong(6, database.teamsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(7, database.teamsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(8, deleted_at?.let { database.teamsAdapter.deleted_atAdapter.encode(it) })
          bindString(9, database.teamsAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1363265522, {
      database.tasksQueries.selectFatTasksCount +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
      database.tasksQueries.countActiveFatTasksInProjectByActiveTeams +
      database.teamsQueries.selectById +
      database.teamsQueries.selectAll +
      database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
      database.tasksQueries.selectFatTasks +
      database.teamsQueries.selectActiveTeamsIn
    })
  }

  /**
   * The class is inner so execute can use the outer driver and database. Passing the
   * selectActiveTeamsIn list makes the query register there when it gains a listener, so the
   * writes above re-run it.
   */
  internal inner class SelectActiveTeamsInQuery<out T : Any>(public val project_id: UUID, mapper: (SqlCursor) -> T) : Query<T>(selectActiveTeamsIn, mapper) {
    /**
     * Runs every time the query is executed. Rows with a non-null deleted_at are left out, so
     * soft-deleted teams stay hidden.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1781559508, """SELECT *
    |FROM teams
    |WHERE project_id = ? AND deleted_at IS NULL""".trimMargin(), 1) {
          bindString(1, database.teamsAdapter.project_idAdapter.encode(project_id))
    }

    /**
     * Label shown when the query is printed, naming the .sq file and the query.
     */
    override fun toString(): String = "Teams.sq:selectActiveTeamsIn"
  }

  internal inner class SelectByIdQuery<out T : Any>(public val id: UUID, mapper: (SqlCursor) -> T) : Query<T>(selectById, mapper) {
    /**
     * There is no deleted_at filter, so a soft-deleted team is still returned by its id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-457770061, """SELECT *
    |FROM teams
    |WHERE id = ?""".trimMargin(), 1) {
          bindString(1, database.teamsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "Teams.sq:selectById"
  }
}
