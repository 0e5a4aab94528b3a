/*
 * Reads and writes rows of the remote_projects table through a SqlDelight driver. UUIDs, backend
 * ids and API events are converted to and from stored strings by the adapters that the database
 * holds. Reads return Query objects whose listeners sit in the four copy-on-write lists. Each
 * write runs its SQL and then calls notifyQueries with lists from this class and from many other
 * remote query classes, so observers of those queries re-run. selectTopApiCall and selectById
 * decode the same seven columns by position, and their overloads without a mapper build
 * Remote_projects from them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteProjectsQueries
import net.cydalio.db.local.Remote_projects
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteProject

/**
 * TransacterImpl supplies transaction support and notifyQueries. The database supplies the
 * adapters and the sibling query objects whose lists are notified, and the driver runs every
 * statement.
 */
internal class RemoteProjectsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteProjectsQueries {
  /**
   * Each list holds the queries being observed for one statement: a Query adds itself when a
   * listener is attached, and notifyQueries walks these lists after writes.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * This overload maps each row straight into Remote_projects, with the columns in table order.
   */
  public override fun selectTopApiCall(): Query<Remote_projects> = selectTopApiCall { 
      id_, project_id, region_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_projects(
      id_,
      project_id,
      region_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns the row with the smallest api_batch_number: with batches 3, 1 and 7 stored, it yields
   * the batch 1 row. Ties fall to whatever order SQLite returns. An empty table gives no row, so
   * the mapper is never called. Columns are read by position 0 to 6 from SELECT *, so they must
   * match the table's column order. The !! calls throw if a non-null column comes back null, while
   * json_string may be null.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = Query(-507654740, selectTopApiCall, driver, "RemoteProjects.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_projects
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_projectsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_projectsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.remote_projectsAdapter.region_idAdapter.decode(cursor.getString(2)!!),
      database.remote_projectsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so the !! holds, and the result is 0 when no row has
   * this project_id.
   */
  public override fun countPersistedApiCallsForLocalModelId(project_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(project_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * This overload builds Remote_projects from the decoded columns of the matching row.
   */
  public override fun selectById(id: UUID): Query<Remote_projects> = selectById(id) { id_,
      project_id, region_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_projects(
      id_,
      project_id,
      region_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Unlike selectTopApiCall, this builds a SelectByIdQuery subclass, so the id is bound again
   * every time the query re-executes after a notification. Decoding uses the same column positions
   * as selectTopApiCall.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_projectsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_projectsAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.remote_projectsAdapter.region_idAdapter.decode(cursor.getString(2)!!),
      database.remote_projectsAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)
    )
  }

  /**
   * Adds one row. A plain INSERT fails with a constraint error if the row conflicts with a unique
   * or primary key of the table, and then no notification is sent, because execute throws first.
   */
  public override fun insert(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // The constant identifier lets the driver reuse a cached prepared statement, and 7 is the
    // number of placeholders bound below.
    driver.execute(1260920326, """
        |INSERT INTO remote_projects (
        |    id,
        |    project_id,
        |    region_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          // Bind indexes are 1-based and follow the column list. UUIDs, backend ids and events go
          // through the table adapters to become strings.
          bindString(1, database.remote_projectsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_projectsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_projectsAdapter.region_idAdapter.encode(region_id))
          bindString(4, database.remote_projectsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          // bindString takes a nullable value, so a null json_string is stored as SQL NULL.
          bindString(7, json_string)
        }
    // Outside a transaction, the listed queries are notified at once; inside one, TransacterImpl
    // holds the notifications until commit. The list includes top-API-call queries of other remote
    // tables, so their observers re-run after any change here.
    notifyQueries(1260920326) { 
      database.remoteProjectsQueries.selectById +
      database.remoteSheetUploadsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
      database.remoteRfisQueries.selectTopApiCall +
      database.remoteLocationsQueries.selectTopApiCall +
      database.remoteAttachmentsQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectAll +
      database.remoteFoldersQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopApiCall +
      database.remoteTeamsQueries.selectTopApiCall +
      database.remoteSignaturesQueries.selectTopApiCall +
      database.remoteRfiAttachmentsQueries.selectTopApiCall +
      database.remoteUsersQueries.selectTopApiCall +
      database.remoteSpecSectionQueries.selectTopApiCall +
      database.remoteProjectsQueries.countPersistedApiCallsForLocalModelId +
      database.remoteTasksQueries.selectTopApiCall +
      database.remoteEntityTagsQueries.selectTopApiCall
    }
  }

  /**
   * Uses the same bindings as insert, but INSERT OR REPLACE deletes any row that conflicts on a
   * unique or primary key before writing this one. If id is that key, two calls with the same id
   * leave one row holding the later values.
   */
  public override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    driver.execute(-1096036373, """
        |INSERT OR REPLACE INTO remote_projects (
        |    id,
        |    project_id,
        |    region_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.remote_projectsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_projectsAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.remote_projectsAdapter.region_idAdapter.encode(region_id))
          bindString(4, database.remote_projectsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
        }
    notifyQueries(-1096036373) { 
      database.remoteProjectsQueries.selectById +
      database.remoteSheetUploadsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
      database.remoteRfisQueries.selectTopApiCall +
      database.remoteLocationsQueries.selectTopApiCall +
      database.remoteAttachmentsQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectAll +
      database.remoteFoldersQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopApiCall +
      database.remoteTeamsQueries.selectTopApiCall +
      database.remoteSignaturesQueries.selectTopApiCall +
      database.remoteRfiAttachmentsQueries.selectTopApiCall +
      database.remoteUsersQueries.selectTopApiCall +
      database.remoteSpecSectionQueries.selectTopApiCall +
      database.remoteProjectsQueries.countPersistedApiCallsForLocalModelId +
      database.remoteTasksQueries.selectTopApiCall +
      database.remoteEntityTagsQueries.selectTopApiCall
    }
  }

  /**
   * id comes last because it fills the seventh placeholder in WHERE id = ?, and every other column
   * is overwritten. If no row has this id, nothing changes and no error is raised, yet listeners
   * are still notified.
   */
  public override fun update(
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  ) {
    driver.execute(1605866518, """
        |UPDATE remote_projects
        |SET
        |    project_id = ?,
        |    region_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
          bindString(1, database.remote_projectsAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.remote_projectsAdapter.region_idAdapter.encode(region_id))
          bindString(3, database.remote_projectsAdapter.api_eventAdapter.encode(api_event))
          bindLong(4, api_user_id)
          bindLong(5, api_batch_number)
          bindString(6, json_string)
          bindString(7, database.remote_projectsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1605866518) { 
      database.remoteProjectsQueries.selectById +
      database.remoteSheetUploadsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
      database.remoteRfisQueries.selectTopApiCall +
      database.remoteLocationsQueries.selectTopApiCall +
      database.remoteAttachmentsQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectAll +
      database.remoteFoldersQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopApiCall +
      database.remoteTeamsQueries.selectTopApiCall +
      database.remoteSignaturesQueries.selectTopApiCall +
      database.remoteRfiAttachmentsQueries.selectTopApiCall +
      database.remoteUsersQueries.selectTopApiCall +
      database.remoteSpecSectionQueries.selectTopApiCall +
      database.remoteProjectsQueries.countPersistedApiCallsForLocalModelId +
      database.remoteTasksQueries.selectTopApiCall +
      database.remoteEntityTagsQueries.selectTopApiCall
    }
  }

  /**
   * Removes every row that shares project_id, which can be several rows; zero matches is not an
   * error.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(978776933, """
        |DELETE
        |FROM remote_projects
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_projectsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(978776933) { 
      database.remoteProjectsQueries.selectById +
      database.remoteSheetUploadsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
      database.remoteRfisQueries.selectTopApiCall +
      database.remoteLocationsQueries.selectTopApiCall +
      database.remoteAttachmentsQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectAll +
      database.remoteFoldersQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopApiCall +
      database.remoteTeamsQueries.selectTopApiCall +
      database.remoteSignaturesQueries.selectTopApiCall +
      database.remoteRfiAttachmentsQueries.selectTopApiCall +
      database.remoteUsersQueries.selectTopApiCall +
      database.remoteSpecSectionQueries.selectTopApiCall +
      database.remoteProjectsQueries.countPersistedApiCallsForLocalModelId +
      database.remoteTasksQueries.selectTopApiCall +
      database.remoteEntityTagsQueries.selectTopApiCall
    }
  }

  /**
   * There are no parameters, so there are 0 bindings and no binder block. The table is emptied but
   * not dropped.
   */
  public override fun deleteAll() {
    driver.execute(319282569, """DELETE FROM remote_projects""", 0)
    notifyQueries(319282569) { 
      database.remoteProjectsQueries.selectById +
      database.remoteSheetUploadsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
      database.remoteRfisQueries.selectTopApiCall +
      database.remoteLocationsQueries.selectTopApiCall +
      database.remoteAttachmentsQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectAll +
      database.remoteFoldersQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopApiCall +
      database.remoteTeamsQueries.selectTopApiCall +
      database.remoteSignaturesQueries.selectTopApiCall +
      database.remoteRfiAttachmentsQueries.selectTopApiCall +
      database.remoteUsersQueries.selectTopApiCall +
      database.remoteSpecSectionQueries.selectTopApiCall +
      database.remoteProjectsQueries.countPersistedApiCallsForLocalModelId +
      database.remoteTasksQueries.selectTopApiCall +
      database.remoteEntityTagsQueries.selectTopApiCall
    }
  }

  /**
   * createArguments builds one placeholder per id: three ids give WHERE id IN (?, ?, ?). The
   * identifier passed to execute is null because the SQL text changes with the size of the
   * collection, so the statement is not cached under one key.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_projects
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // index + 1 maps the first element to placeholder 1. The order of the collection only
      // decides which slot each id fills, which does not change what IN matches.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_projectsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1889151177) { 
      database.remoteProjectsQueries.selectById +
      database.remoteSheetUploadsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
      database.remoteRfisQueries.selectTopApiCall +
      database.remoteLocationsQueries.selectTopApiCall +
      database.remoteAttachmentsQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectAll +
      database.remoteFoldersQueries.selectTopApiCall +
      database.remoteProjectsQueries.selectTopApiCall +
      database.remoteBelmeTiaCodesQueries.selectTopApiCall +
      database.remoteTeamsQueries.selectTopApiCall +
      database.remoteSignaturesQueries.selectTopApiCall +
      database.remoteRfiAttachmentsQueries.selectTopApiCall +
      database.remoteUsersQueries.selectTopApiCall +
      database.remoteSpecSectionQueries.selectTopApiCall +
      database.remoteProjectsQueries.countPersistedApiCallsForLocalModelId +
      database.remoteTasksQueries.selectTopApiCall +
      database.remoteEntityTagsQueries.selectTopApiCall
    }
  }

  /**
   * An observable query for one id. As an inner class, it reaches driver and database. It
   * registers in selectById, so the writes above reach its listeners, and execute runs again each
   * time the query is executed or notified.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * The statement runs anew on every execution, with the current id bound under a fixed cache
     * identifier.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2112678981, """
    |SELECT *
    |FROM remote_projects
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_projectsAdapter.idAdapter.encode(id))
    }

    /**
     * This label is what appears when the query is printed, for example in logs.
     */
    override fun toString(): String = "RemoteProjects.sq:selectById"
  }

  /**
   * Keeps project_id so that each re-execution after a write counts rows for the same project. It
   * registers in countPersistedApiCallsForLocalModelId.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1710787478, """
    |SELECT COUNT(*) AS count
    |FROM remote_projects
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // project_id is encoded with the same adapter used by insert and update, so the stored and
      // bound strings compare equal.
      bindString(1, database.remote_projectsAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "RemoteProjects.sq:countPersistedApiCallsForLocalModelId"
  }
}
