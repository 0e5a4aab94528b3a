/*
 * Runs the SQL for the remote_sheet_uploads table through a SqlDelight driver, storing UUID and
 * ApiEvent values as strings through the database's column adapters. Each write method executes
 * one statement and then calls notifyQueries with all four listener lists, so any observed Query
 * from this table re-runs. Read methods return lazy Query objects that run their SQL only when
 * executed. Row mappers read columns by position, so SELECT * must return id, sheet_upload_id,
 * project_id, api_event, api_user_id, api_batch_number and json_string in that order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteSheetUploadsQueries
import net.cydalio.db.local.Remote_sheet_uploads
import net.cydalio.models.remoteModels.RemoteSheetUpload.ApiEvent
import java.util.UUID

/**
 * database supplies the column adapters and the listener lists passed to notifyQueries, and driver
 * runs every statement; TransacterImpl supplies notifyQueries and createArguments.
 */
internal class RemoteSheetUploadsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteSheetUploadsQueries {
  /**
   * Every write method here notifies the queries in this list, and a Query built on the list
   * registers in it once it has listeners.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // Passes no parameters and no binder, and still notifies listeners when the table was already
    // empty.
    driver.execute(-81018640, """DELETE FROM remote_sheet_uploads""", 0, null)
    notifyQueries(-81018640) { database.remoteSheetUploadsQueries.selectTopApiCall +
        database.remoteSheetUploadsQueries.selectById +
        database.remoteSheetUploadsQueries.selectAll +
        database.remoteSheetUploadsQueries.countPersistedApiCallsForLocalModelId }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments returns one placeholder per id, so three ids give "(?, ?, ?)". The statement
    // identifier is null because the SQL text changes with the collection size and cannot be
    // cached under one fixed id.
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_sheet_uploads
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Bind positions start at 1, so the id at list index 0 binds to placeholder 1.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.remote_sheet_uploadsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(-548221328) { database.remoteSheetUploadsQueries.selectTopApiCall +
        database.remoteSheetUploadsQueries.selectById +
        database.remoteSheetUploadsQueries.selectAll +
        database.remoteSheetUploadsQueries.countPersistedApiCallsForLocalModelId }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every upload row that belongs to the given project in a single statement.
    driver.execute(-1519353908, """
        |DELETE
        |FROM remote_sheet_uploads
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1,
              database.remote_sheet_uploadsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1519353908) { database.remoteSheetUploadsQueries.selectTopApiCall +
        database.remoteSheetUploadsQueries.selectById +
        database.remoteSheetUploadsQueries.selectAll +
        database.remoteSheetUploadsQueries.countPersistedApiCallsForLocalModelId }
  }

  override fun insert(
    id: UUID,
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // A plain INSERT makes SQLite raise an error if the row breaks a table constraint, and no
    // listeners are notified because the exception skips notifyQueries.
    driver.execute(1890208767, """
        |INSERT INTO remote_sheet_uploads (
        |    id,
        |    sheet_upload_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_sheet_uploadsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_sheet_uploadsAdapter.sheet_upload_idAdapter.encode(sheet_upload_id))
          bindString(3,
              database.remote_sheet_uploadsAdapter.project_idAdapter.encode(project_id))
          bindString(4,
              database.remote_sheet_uploadsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          // json_string may be null, and bindString then stores SQL NULL.
          bindString(7, json_string)
        }
    notifyQueries(1890208767) { database.remoteSheetUploadsQueries.selectTopApiCall +
        database.remoteSheetUploadsQueries.selectById +
        database.remoteSheetUploadsQueries.selectAll +
        database.remoteSheetUploadsQueries.countPersistedApiCallsForLocalModelId }
  }

  override fun insertOrReplace(
    id: UUID,
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // On a constraint conflict, SQLite's OR REPLACE deletes the clashing row and inserts this one
    // instead of failing.
    driver.execute(800803346, """
        |INSERT OR REPLACE INTO remote_sheet_uploads (
        |    id,
        |    sheet_upload_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_sheet_uploadsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_sheet_uploadsAdapter.sheet_upload_idAdapter.encode(sheet_upload_id))
          bindString(3,
              database.remote_sheet_uploadsAdapter.project_idAdapter.encode(project_id))
          bindString(4,
              database.remote_sheet_uploadsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    notifyQueries(800803346) { database.remoteSheetUploadsQueries.selectTopApiCall +
        database.remoteSheetUploadsQueries.selectById +
        database.remoteSheetUploadsQueries.selectAll +
        database.remoteSheetUploadsQueries.countPersistedApiCallsForLocalModelId }
  }

  /**
   * The generic form lets callers map each row to any type; the non-null assertions on columns 0
   * to 5 mean a NULL in those columns throws while mapping.
   */
  fun <T : Any> selectById(id: UUID,
      mapper: (
    id: UUID,
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_sheet_uploadsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_sheet_uploadsAdapter.sheet_upload_idAdapter.decode(cursor.getString(1)!!),
      database.remote_sheet_uploadsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_sheet_uploadsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * Builds a Remote_sheet_uploads from the decoded columns, keeping the mapper's parameter order.
   */
  override fun selectById(id: UUID): Query<Remote_sheet_uploads> = selectById(id) { id_, sheet_upload_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_sheet_uploads(
      id_,
      sheet_upload_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Holds observed selectById queries so writes can tell them the data changed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Returns at most one row: the upload with the lowest api_batch_number whose project_id is not
   * in remote_projects. For example, with batches 1 (project listed in remote_projects), 3 and 5,
   * it returns the batch-3 row. When batch numbers tie, SQL leaves the returned row unspecified.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-1835165595, selectTopApiCall, driver, "RemoteSheetUploads.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_sheet_uploads
  |WHERE project_id NOT IN (SELECT project_id FROM remote_projects)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_sheet_uploadsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_sheet_uploadsAdapter.sheet_upload_idAdapter.decode(cursor.getString(1)!!),
      database.remote_sheet_uploadsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      database.remote_sheet_uploadsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * Same query as above, mapped straight to Remote_sheet_uploads.
   */
  override fun selectTopApiCall(): Query<Remote_sheet_uploads> = selectTopApiCall { id, sheet_upload_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_sheet_uploads(
      id,
      sheet_upload_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * id comes last because its placeholder sits in the WHERE clause after the six SET placeholders.
   * Callers must pass the arguments in this order, not in insert's order.
   */
  override fun update(
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(-2059812337, """
        |UPDATE remote_sheet_uploads
        |SET
        |    sheet_upload_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
          bindString(1,
              database.remote_sheet_uploadsAdapter.sheet_upload_idAdapter.encode(sheet_upload_id))
          bindString(2,
              database.remote_sheet_uploadsAdapter.project_idAdapter.encode(project_id))
          bindString(3,
              database.remote_sheet_uploadsAdapter.api_eventAdapter.encode(api_event))
          bindLong(4, api_user_id)
          bindLong(5, api_batch_number)
          bindString(6, json_string)
          // Binds the row key to placeholder 7. If no row has this id, the UPDATE changes nothing
          // but listeners are still notified.
          bindString(7, database.remote_sheet_uploadsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-2059812337) { database.remoteSheetUploadsQueries.selectTopApiCall +
        database.remoteSheetUploadsQueries.selectById +
        database.remoteSheetUploadsQueries.selectAll +
        database.remoteSheetUploadsQueries.countPersistedApiCallsForLocalModelId }
  }

  /**
   * Holds observed count queries so that inserts and deletes refresh their counts.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always returns exactly one row, so the non-null assertion holds; a sheet_upload_id
   * with no rows yields 0.
   */
  override fun countPersistedApiCallsForLocalModelId(sheet_upload_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(sheet_upload_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Captures id so each execute call re-runs the lookup with the same argument, for example after
   * a notification.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Returns a fresh cursor on each call, and Query's executeAsOne or executeAsList consume it.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1637114572, """
    |SELECT *
    |FROM remote_sheet_uploads
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_sheet_uploadsAdapter.idAdapter.encode(id))
        }

    /**
     * Labels the query with its file and name for logging and debugging.
     */
    override fun toString(): String = "RemoteSheetUploads.sq:selectById"
  }

  /**
   * Registers in countPersistedApiCallsForLocalModelId, the list that every write method here
   * notifies.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val sheet_upload_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Counts every row for the given sheet_upload_id, whatever its api_event or batch number.
     */
    override fun execute(): SqlCursor = driver.executeQuery(39771773, """
        |SELECT COUNT(*) AS count
        |FROM remote_sheet_uploads
        |WHERE sheet_upload_id = ?
        """.trimMargin(), 1) {
          bindString(1,
              database.remote_sheet_uploadsAdapter.sheet_upload_idAdapter.encode(sheet_upload_id))
        }

    /**
     * Uses the same file-and-name label format as SelectByIdQuery.
     */
    override fun toString(): String = "RemoteSheetUploads.sq:countPersistedApiCallsForLocalModelId"
  }
}
