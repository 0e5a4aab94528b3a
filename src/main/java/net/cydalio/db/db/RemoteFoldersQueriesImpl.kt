/*
 * Implements the table operations for remote_folders on top of a SqlDriver. Each write runs one
 * SQL statement, encodes its UUID and ApiEvent values through the database's
 * remote_foldersAdapter, and then calls notifyQueries. Each read returns a Query that decodes
 * cursor columns through the same adapters. Reads register themselves in the listener lists held
 * as fields, and every write notifies all four lists, so an observed query re-runs after any
 * insert, update or delete.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteFoldersQueries
import net.cydalio.db.local.Remote_folders
import net.cydalio.models.remoteModels.RemoteFolder.ApiEvent

/**
 * Reads its adapters and sibling listener lists through database and runs SQL through driver;
 * TransacterImpl supplies notifyQueries and createArguments.
 */
internal class RemoteFoldersQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteFoldersQueries {
  /**
   * Listeners of live selectTopApiCall queries; a write that includes this list in its
   * notifyQueries block makes those queries re-execute.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The numeric identifier lets the driver cache the prepared statement; the same number is
    // passed to notifyQueries for this write.
    driver.execute(862313800, """DELETE FROM remote_folders""", 0)
    // Notifies every query list, because removing all rows can change the result of each read.
    notifyQueries(862313800) { database.remoteFoldersQueries.selectTopApiCall + database.remoteFoldersQueries.selectAll + database.remoteFoldersQueries.countPersistedApiCallsForLocalModelId + database.remoteFoldersQueries.selectById }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds a parenthesised list with one placeholder per id, so three ids give
    // "(?,?,?)".
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_folders
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, so the id at list index 0 binds to parameter 1.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_foldersAdapter.idAdapter.encode(id_))
      }
    }
    // This notification uses a fixed number even though the statement itself was run without one.
    notifyQueries(-243845944) { database.remoteFoldersQueries.selectTopApiCall + database.remoteFoldersQueries.selectAll + database.remoteFoldersQueries.countPersistedApiCallsForLocalModelId + database.remoteFoldersQueries.selectById }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(2002043940, """
        |DELETE
        |FROM remote_folders
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // project_id is encoded with the same adapter used on insert, so the stored and compared
          // text forms match.
          bindString(1, database.remote_foldersAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(2002043940) { database.remoteFoldersQueries.selectTopApiCall + database.remoteFoldersQueries.selectAll + database.remoteFoldersQueries.countPersistedApiCallsForLocalModelId + database.remoteFoldersQueries.selectById }
  }

  override fun insert(
    id: UUID,
    folder_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // The seven values bind in the column order listed, and each UUID or ApiEvent is stored as the
    // string its adapter produces.
    driver.execute(533024423, """
        |INSERT INTO remote_folders (
        |    id,
        |    folder_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_foldersAdapter.idAdapter.encode(id))
          bindString(2, database.remote_foldersAdapter.folder_idAdapter.encode(folder_id))
          bindString(3, database.remote_foldersAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_foldersAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          // json_string is the only nullable column and is bound as is; the other values are
          // non-null parameters.
          bindString(7, json_string)
        }
    notifyQueries(533024423) { database.remoteFoldersQueries.selectTopApiCall + database.remoteFoldersQueries.selectAll + database.remoteFoldersQueries.countPersistedApiCallsForLocalModelId + database.remoteFoldersQueries.selectById }
  }

  override fun insertOrReplace(
    id: UUID,
    folder_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // With OR REPLACE, SQLite deletes any row that conflicts on a uniqueness constraint and then
    // inserts the new values, so no constraint error is raised.
    driver.execute(840221802, """
        |INSERT OR REPLACE INTO remote_folders (
        |    id,
        |    folder_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_foldersAdapter.idAdapter.encode(id))
          bindString(2, database.remote_foldersAdapter.folder_idAdapter.encode(folder_id))
          bindString(3, database.remote_foldersAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_foldersAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    notifyQueries(840221802) { database.remoteFoldersQueries.selectTopApiCall + database.remoteFoldersQueries.selectAll + database.remoteFoldersQueries.countPersistedApiCallsForLocalModelId + database.remoteFoldersQueries.selectById }
  }

  /**
   * Uses the generic overload with a mapper that builds the Remote_folders row type from the
   * decoded columns.
   */
  override fun selectTopApiCall(): Query<Remote_folders> = selectTopApiCall { id, folder_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_folders(
      id,
      folder_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Yields at most one row: the folder entry with the lowest api_batch_number whose project_id is
   * absent from remote_projects. Entries that share the lowest batch number come back in no
   * guaranteed order. The mapper decodes columns 0 to 6 in table order, and the !! on every column
   * except json_string throws if a stored value is null.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    folder_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = Query(-613193459, selectTopApiCall, driver, "RemoteFolders.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_folders
  |WHERE project_id NOT IN (SELECT project_id FROM remote_projects)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_foldersAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_foldersAdapter.folder_idAdapter.decode(cursor.getString(1)!!),
      database.remote_foldersAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_foldersAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so the count is read from column 0 and is 0 when no
   * entry has this folder_id.
   */
  override fun countPersistedApiCallsForLocalModelId(folder_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(folder_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The lambda parameter is named id_ so it does not clash with the function's id argument.
   */
  override fun selectById(id: UUID): Query<Remote_folders> = selectById(id) { id_, folder_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_folders(
      id_,
      folder_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * The query keeps the id argument, and each execution of SelectByIdQuery re-binds it, so a
   * re-run after a write reads fresh rows.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    folder_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_foldersAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_foldersAdapter.folder_idAdapter.decode(cursor.getString(1)!!),
      database.remote_foldersAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_foldersAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  override fun update(
    folder_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  ) {
    // Binding order follows the SET list, and id comes last at parameter 7 to fill the WHERE
    // clause; if no row has that id, nothing changes.
    driver.execute(877970615, """
        |UPDATE remote_folders
        |SET
        |    folder_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
          bindString(1, database.remote_foldersAdapter.folder_idAdapter.encode(folder_id))
          bindString(2, database.remote_foldersAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_foldersAdapter.api_eventAdapter.encode(api_event))
          bindLong(4, api_user_id)
          bindLong(5, api_batch_number)
          bindString(6, json_string)
          // The row is matched by id through the same encoding used when it was inserted.
          bindString(7, database.remote_foldersAdapter.idAdapter.encode(id))
        }
    notifyQueries(877970615) { database.remoteFoldersQueries.selectTopApiCall + database.remoteFoldersQueries.selectAll + database.remoteFoldersQueries.countPersistedApiCallsForLocalModelId + database.remoteFoldersQueries.selectById }
  }

  /**
   * Passes the countPersistedApiCallsForLocalModelId list to Query so that notifyQueries from any
   * write reaches live instances of this query.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val folder_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * execute binds the stored folder_id on each call, so the count is always taken from current
     * table contents.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-267548971, """
    |SELECT COUNT(*) AS count
    |FROM remote_folders
    |WHERE folder_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_foldersAdapter.folder_idAdapter.encode(folder_id))
    }

    override fun toString(): String = "RemoteFolders.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Registers in the selectById listener list and keeps the id to bind on every execution.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * Filters on id, so at most one row matches when id is unique.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1836387292, """
    |SELECT *
    |FROM remote_folders
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_foldersAdapter.idAdapter.encode(id))
    }

    /**
     * Names the query by its source file and label, which helps when tracing notifications.
     */
    override fun toString(): String = "RemoteFolders.sq:selectById"
  }
}
