package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.SubmittalWatchersQueries
import net.cydalio.db.local.Selranex_watchers
import org.joda.time.DateTime
import java.util.UUID

internal class SubmittalWatchersQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), SubmittalWatchersQueries {
  /**
   * These lists hold the live queries to notify after a write. They are copy-on-write, so adding
   * or removing a listener during a notification does not disturb the iteration.
   */
  internal val selectAll:
      MutableList<Query<*>> = copyOnWriteList()

  internal val selectById:
      MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveSubmittalWatchersIn:
      MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The same number is passed to notifyQueries below. It identifies this statement to the
    // driver's statement cache.
    driver.execute(
        154461929,
        """DELETE FROM selranex_watchers""",
        0
    )
    // DELETE with no WHERE removes every row, so all dependent queries are refreshed.
    notifyQueries(154461929,
        {database.submittalWatchersQueries.selectAll +
        database.submittalWatchersQueries.selectActiveSubmittalWatchersIn +
        database.submittalWatchersQueries.selectById +
        database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // The SQL text depends on how many ids are passed, so it gets no fixed cache identifier and
    // passes null instead.
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM selranex_watchers
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Bind indexes are 1-based, so list position 0 goes to placeholder 1. For three ids, the
      // placeholders are filled at 1, 2 and 3.
      id.forEachIndexed { index, _id ->
      this.bindString(index + 1, database.selranex_watchersAdapter.idAdapter.encode(_id))
      } 
    }
    // Every write refreshes the same four query lists. This includes the submittals query that
    // reads watcher rows, so its listeners also see the change.
    notifyQueries(-1884661207, {database.submittalWatchersQueries.selectAll +
        database.submittalWatchersQueries.selectActiveSubmittalWatchersIn +
        database.submittalWatchersQueries.selectById +
        database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * Only rows whose project_id matches are removed. Rows of other projects stay.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1256940347,
        """
    |DELETE
    |FROM selranex_watchers
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          this.bindString(1, database.selranex_watchersAdapter.project_idAdapter.encode(project_id))
        }

    notifyQueries(-1256940347,
        {database.submittalWatchersQueries.selectAll +
        database.submittalWatchersQueries.selectActiveSubmittalWatchersIn +
        database.submittalWatchersQueries.selectById +
        database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  override fun insert(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    user_id: Long,
    selranex_id: UUID
  ) {
    // The placeholder order must match the column list above, since binding is by position, 1 to
    // 11.
    driver.execute(
        307663014,
        """
    |INSERT INTO selranex_watchers (
    |    id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    project_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    user_id,
    |    selranex_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(),
        11
    ) {
          this.bindString(1, database.selranex_watchersAdapter.idAdapter.encode(id))
          this.bindLong(2, creator_user_id)
          this.bindLong(3, last_editor_user_id)
          this.bindString(4, database.selranex_watchersAdapter.project_idAdapter.encode(project_id))
          this.bindLong(5, database.selranex_watchersAdapter.created_atAdapter.encode(created_at))
          this.bindLong(6, database.selranex_watchersAdapter.updated_atAdapter.encode(updated_at))
          this.bindLong(7, database.selranex_watchersAdapter.device_created_atAdapter.encode(device_created_at))
          this.bindLong(8, database.selranex_watchersAdapter.device_updated_atAdapter.encode(device_updated_at))
          // A null deleted_at binds SQL NULL. A non-null value is stored as the Long the adapter
          // produces.
          this.bindLong(9, deleted_at?.let{database.selranex_watchersAdapter.deleted_atAdapter.encode(it)})
          this.bindLong(10, user_id)
          this.bindString(11, database.selranex_watchersAdapter.selranex_idAdapter.encode(selranex_id))
        }

    notifyQueries(307663014,
        {database.submittalWatchersQueries.selectAll +
        database.submittalWatchersQueries.selectActiveSubmittalWatchersIn +
        database.submittalWatchersQueries.selectById +
        database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  override fun insertOrReplace(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    user_id: Long,
    selranex_id: UUID
  ) {
    // On a conflict with an existing key, SQLite deletes the old row and inserts this one. Columns
    // not supplied here therefore do not keep their old values.
    driver.execute(
        -1920708277,
        """
    |INSERT OR REPLACE INTO selranex_watchers (
    |    id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    project_id,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    deleted_at,
    |    user_id,
    |    selranex_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(),
        11
    ) {
          this.bindString(1, database.selranex_watchersAdapter.idAdapter.encode(id))
          this.bindLong(2, creator_user_id)
          this.bindLong(3, last_editor_user_id)
          this.bindString(4, database.selranex_watchersAdapter.project_idAdapter.encode(project_id))
          this.bindLong(5, database.selranex_watchersAdapter.created_atAdapter.encode(created_at))
          this.bindLong(6, database.selranex_watchersAdapter.updated_atAdapter.encode(updated_at))
          this.bindLong(7, database.selranex_watchersAdapter.device_created_atAdapter.encode(device_created_at))
          this.bindLong(8, database.selranex_watchersAdapter.device_updated_atAdapter.encode(device_updated_at))
          this.bindLong(9, deleted_at?.let{database.selranex_watchersAdapter.deleted_atAdapter.encode(it)})
          this.bindLong(10, user_id)
          this.bindString(11, database.selranex_watchersAdapter.selranex_idAdapter.encode(selranex_id))
        }

    notifyQueries(-1920708277,
        {database.submittalWatchersQueries.selectAll +
        database.submittalWatchersQueries.selectActiveSubmittalWatchersIn +
        database.submittalWatchersQueries.selectById +
        database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * The mapper receives decoded column values, so callers can build any type without touching the
   * cursor.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    user_id: Long,
    selranex_id: UUID
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.selranex_watchersAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      database.selranex_watchersAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.selranex_watchersAdapter.created_atAdapter.decode(cursor.getLong(4)!!),
      database.selranex_watchersAdapter.updated_atAdapter.decode(cursor.getLong(5)!!),
      database.selranex_watchersAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.selranex_watchersAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let{database.selranex_watchersAdapter.deleted_atAdapter.decode(it)},
      cursor.getLong(9)!!,
      database.selranex_watchersAdapter.selranex_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * Builds the generated row class from the same column values, in the same order as the table.
   */
  override fun selectById(id: UUID): Query<Selranex_watchers> =
      selectById(id) {id_: UUID, creator_user_id: Long, last_editor_user_id: Long, project_id: UUID, created_at: DateTime, updated_at: DateTime, device_created_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?, user_id: Long, selranex_id: UUID ->
    Selranex_watchers(
      id_,
      creator_user_id,
      last_editor_user_id,
      project_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      user_id,
      selranex_id
    )
  }

  override fun update(
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    user_id: Long,
    selranex_id: UUID,
    id: UUID
  ) {
    // In UPDATE, the SET values come first and the WHERE id comes last. This is why id is bound at
    // position 11 here, while insert binds it at position 1.
    driver.execute(
        652609206,
        """UPDATE selranex_watchers
    |SET
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    project_id = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    deleted_at = ?,
    |    user_id = ?,
    |    selranex_id = ?
    |WHERE id = ?""".trimMargin(),
        11
    ) {
          this.bindLong(1, creator_user_id)
          this.bindLong(2, last_editor_user_id)
          this.bindString(3, database.selranex_watchersAdapter.project_idAdapter.encode(project_id))
          this.bindLong(4, database.selranex_watchersAdapter.created_atAdapter.encode(created_at))
          this.bindLong(5, database.selranex_watchersAdapter.updated_atAdapter.encode(updated_at))
          this.bindLong(6, database.selranex_watchersAdapter.device_created_atAdapter.encode(device_created_at))
          this.bindLong(7, database.selranex_watchersAdapter.device_updated_atAdapter.encode(device_updated_at))
          this.bindLong(8, deleted_at?.let{database.selranex_watchersAdapter.deleted_atAdapter.encode(it)})
          this.bindLong(9, user_id)
          this.bindString(10, database.selranex_watchersAdapter.selranex_idAdapter.encode(selranex_id))
          // If no row has this id, nothing is changed and no error is raised. Listeners are still
          // notified.
          this.bindString(11, database.selranex_watchersAdapter.idAdapter.encode(id))
        }

    notifyQueries(652609206,
        {database.submittalWatchersQueries.selectAll +
        database.submittalWatchersQueries.selectActiveSubmittalWatchersIn +
        database.submittalWatchersQueries.selectById +
        database.submittalsQueries.selectIdsForWatchedSubmittalsForUserInProject})
  }

  /**
   * Passing the selectById list registers this query there. This lets the notifyQueries calls in
   * the write methods re-run it and notify its listeners.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = 1367815771,
      sql = """
          |SELECT *
          |FROM selranex_watchers
          |WHERE id = ?
          """.trimMargin(),
      parameters = 1
    ) {
      this.bindString(1, database.selranex_watchersAdapter.idAdapter.encode(id))
    }

    /**
     * This name identifies the query when it is logged or printed.
     */
    override fun toString(): String = "SelranexWatchers.sq:selectById"
  }
}
