/*
 * Reads and writes rows of the remote_hyperlinks table through an SqlDriver. UUID columns and the
 * ApiEvent are turned into strings by the adapters on database when written, and decoded back when
 * read. Each write runs its SQL and then calls notifyQueries with all five listener lists, so
 * every live query on this table learns the data changed. Read methods only build Query objects
 * that register in their matching list. The SQL runs when a caller executes the query, and again
 * each time it is notified.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteHyperlinksQueries
import net.cydalio.db.local.Remote_hyperlinks
import net.cydalio.models.remoteModels.RemoteHyperlink

internal class RemoteHyperlinksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteHyperlinksQueries {
  /**
   * Each of these lists holds the live queries of one kind, which register on creation because the
   * Query classes below and selectTopApiCall hand their list to the Query constructor;
   * copy-on-write lets a notification walk a list while queries are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForSheetId: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    driver.execute(-1023681194, """DELETE FROM remote_hyperlinks""", 0)
    // The lambda joins all five lists, so any row deletion here triggers a re-run of every
    // selectById, count and top-call query, whatever id or sheet it was built for.
    notifyQueries(-1023681194) { database.remoteHyperlinksQueries.selectById +
        database.remoteHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteHyperlinksQueries.selectTopApiCall +
        database.remoteHyperlinksQueries.selectAll +
        database.remoteHyperlinksQueries.countPersistedApiCallsForSheetId }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(749262386, """
        |DELETE
        |FROM remote_hyperlinks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      // The id is encoded with the same adapter insert uses, so the WHERE compares against the
      // stored string form.
      bindString(1, database.remote_hyperlinksAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(749262386) { database.remoteHyperlinksQueries.selectById +
        database.remoteHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteHyperlinksQueries.selectTopApiCall +
        database.remoteHyperlinksQueries.selectAll +
        database.remoteHyperlinksQueries.countPersistedApiCallsForSheetId }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // The placeholder text grows with the collection: three ids give "(?, ?, ?)", bound below at
    // positions 1, 2 and 3.
    val idIndexes = createArguments(count = id.size)
    // No identifier is passed here, because the SQL text differs for each collection size.
    driver.execute(null, """
    |DELETE
    |FROM remote_hyperlinks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Parameter positions start at 1, so the element at index 0 binds to position 1.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_hyperlinksAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-208836266) { database.remoteHyperlinksQueries.selectById +
        database.remoteHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteHyperlinksQueries.selectTopApiCall +
        database.remoteHyperlinksQueries.selectAll +
        database.remoteHyperlinksQueries.countPersistedApiCallsForSheetId }
  }

  override fun insert(
    id: UUID,
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The ten values are bound in the same order as the column list below; changing one list
    // without the other stores values in the wrong columns.
    driver.execute(1317534041, """
        |INSERT INTO remote_hyperlinks (
        |    id,
        |    hyperlink_id,
        |    attachment_id,
        |    form_id,
        |    sheet_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
      bindString(1, database.remote_hyperlinksAdapter.idAdapter.encode(id))
      bindString(2, database.remote_hyperlinksAdapter.hyperlink_idAdapter.encode(hyperlink_id))
      // Nullable ids skip the adapter and bind SQL NULL, which the select mappers turn back into
      // null.
      bindString(3, attachment_id?.let { database.remote_hyperlinksAdapter.attachment_idAdapter.encode(it) })
      bindString(4, form_id?.let { database.remote_hyperlinksAdapter.form_idAdapter.encode(it) })
      bindString(5, database.remote_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(6, database.remote_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindString(7, database.remote_hyperlinksAdapter.api_eventAdapter.encode(api_event))
      bindLong(8, api_user_id)
      bindLong(9, api_batch_number)
      bindString(10, json_string)
    }
    notifyQueries(1317534041) { database.remoteHyperlinksQueries.selectById +
        database.remoteHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteHyperlinksQueries.selectTopApiCall +
        database.remoteHyperlinksQueries.selectAll +
        database.remoteHyperlinksQueries.countPersistedApiCallsForSheetId }
  }

  override fun insertOrReplace(
    id: UUID,
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // SQLite's OR REPLACE deletes any existing row that conflicts on a unique or primary key and
    // inserts this one, so calling it twice with the same id leaves one row holding the later
    // values.
    driver.execute(499253752, """
        |INSERT OR REPLACE INTO remote_hyperlinks (
        |    id,
        |    hyperlink_id,
        |    attachment_id,
        |    form_id,
        |    sheet_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
      bindString(1, database.remote_hyperlinksAdapter.idAdapter.encode(id))
      bindString(2, database.remote_hyperlinksAdapter.hyperlink_idAdapter.encode(hyperlink_id))
      bindString(3, attachment_id?.let { database.remote_hyperlinksAdapter.attachment_idAdapter.encode(it) })
      bindString(4, form_id?.let { database.remote_hyperlinksAdapter.form_idAdapter.encode(it) })
      bindString(5, database.remote_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(6, database.remote_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindString(7, database.remote_hyperlinksAdapter.api_eventAdapter.encode(api_event))
      bindLong(8, api_user_id)
      bindLong(9, api_batch_number)
      bindString(10, json_string)
    }
    notifyQueries(499253752) { database.remoteHyperlinksQueries.selectById +
        database.remoteHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteHyperlinksQueries.selectTopApiCall +
        database.remoteHyperlinksQueries.selectAll +
        database.remoteHyperlinksQueries.countPersistedApiCallsForSheetId }
  }

  /**
   * Builds a Remote_hyperlinks from the ten decoded columns by passing them, in order, to the
   * mapper overload below.
   */
  override fun selectById(id: UUID): Query<Remote_hyperlinks> = selectById(id) {
      id_, hyperlink_id, attachment_id, form_id, sheet_id, project_id, api_event, api_user_id,
      api_batch_number, json_string ->
    Remote_hyperlinks(
      id_,
      hyperlink_id,
      attachment_id,
      form_id,
      sheet_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Columns are read by position, which holds only while the table's column order under SELECT *
   * matches this list; non-null columns use !!, so a NULL stored there throws on read.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_hyperlinksAdapter.hyperlink_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)?.let { database.remote_hyperlinksAdapter.attachment_idAdapter?.decode(it)
          },
      cursor.getString(3)?.let { database.remote_hyperlinksAdapter.form_idAdapter?.decode(it) },
      database.remote_hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(4)!!),
      database.remote_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.remote_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * Uses the same positional mapping as selectById to build a Remote_hyperlinks for the one
   * selected row.
   */
  override fun selectTopApiCall(): Query<Remote_hyperlinks> = selectTopApiCall { id,
      hyperlink_id, attachment_id, form_id, sheet_id, project_id, api_event, api_user_id,
      api_batch_number, json_string ->
    Remote_hyperlinks(
      id,
      hyperlink_id,
      attachment_id,
      form_id,
      sheet_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Picks the pending row with the lowest api_batch_number whose attachment_id and form_id are
   * absent from remote_attachments and remote_forms. For example, a row in batch 3 whose
   * attachment is still listed in remote_attachments is skipped, so a batch-5 row with no
   * attachment is returned. If no row qualifies, the result has no row. Among rows with equal
   * batch numbers, the order is not fixed.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(1701698879, selectTopApiCall, driver, "RemoteHyperlinks.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_hyperlinks
  |WHERE
  |    (attachment_id IS NULL OR attachment_id NOT IN (SELECT attachment_id FROM remote_attachments)) AND
  |    (form_id IS NULL OR form_id NOT IN (SELECT form_id FROM remote_forms))
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_hyperlinksAdapter.hyperlink_idAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)?.let { database.remote_hyperlinksAdapter.attachment_idAdapter?.decode(it)
          },
      cursor.getString(3)?.let { database.remote_hyperlinksAdapter.form_idAdapter?.decode(it) },
      database.remote_hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(4)!!),
      database.remote_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.remote_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so the !! holds, and the count is 0 when no row has
   * this hyperlink_id.
   */
  override fun countPersistedApiCallsForLocalModelId(hyperlink_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(hyperlink_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun countPersistedApiCallsForSheetId(sheet_id: UUID): Query<Long> =
      CountPersistedApiCallsForSheetIdQuery(sheet_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The id comes last in the parameter list because it binds to the final placeholder in the WHERE
   * clause.
   */
  override fun update(
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(1662480233, """
        |UPDATE remote_hyperlinks
        |SET
        |    hyperlink_id = ?,
        |    attachment_id = ?,
        |    form_id = ?,
        |    sheet_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 10) {
      // Positions start with hyperlink_id at 1, one lower than in insert, because id is not set
      // here.
      bindString(1, database.remote_hyperlinksAdapter.hyperlink_idAdapter.encode(hyperlink_id))
      bindString(2, attachment_id?.let { database.remote_hyperlinksAdapter.attachment_idAdapter.encode(it) })
      bindString(3, form_id?.let { database.remote_hyperlinksAdapter.form_idAdapter.encode(it) })
      bindString(4, database.remote_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(5, database.remote_hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindString(6, database.remote_hyperlinksAdapter.api_eventAdapter.encode(api_event))
      bindLong(7, api_user_id)
      bindLong(8, api_batch_number)
      bindString(9, json_string)
      // Binding the id to any position other than 10 would update rows matched by another value.
      bindString(10, database.remote_hyperlinksAdapter.idAdapter.encode(id))
    }
    // Listeners are notified even when no row matched the id and nothing changed.
    notifyQueries(1662480233) { database.remoteHyperlinksQueries.selectById +
        database.remoteHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteHyperlinksQueries.selectTopApiCall +
        database.remoteHyperlinksQueries.selectAll +
        database.remoteHyperlinksQueries.countPersistedApiCallsForSheetId }
  }

  /**
   * Keeps hyperlink_id so each execute, including re-runs after a notification, binds the same
   * value again.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out
      T : Any>(public val hyperlink_id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    // Runs a fresh query against the driver on every call and returns its cursor for the mapper to
    // read column 0.
    override fun execute(): SqlCursor = driver.executeQuery(620889571, """
    |SELECT COUNT(*) AS count
    |FROM remote_hyperlinks
    |WHERE hyperlink_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_hyperlinksAdapter.hyperlink_idAdapter.encode(hyperlink_id))
    }

    // This label is what appears when the query is printed or logged.
    override fun toString(): String = "RemoteHyperlinks.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Like the hyperlink count, but filters on sheet_id; it registers in its own list, which every
   * write notifies.
   */
  internal inner class CountPersistedApiCallsForSheetIdQuery<out T : Any>(public val sheet_id: UUID,
      mapper: (SqlCursor) -> T) : Query<T>(countPersistedApiCallsForSheetId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1979685616, """
    |SELECT COUNT(*) AS count
    |FROM remote_hyperlinks
    |WHERE sheet_id = ?
    """.trimMargin(), 1) {
      // The sheet id is encoded with the adapter insert and update use, so stored and searched
      // strings match.
      bindString(1, database.remote_hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
    }

    override fun toString(): String = "RemoteHyperlinks.sq:countPersistedApiCallsForSheetId"
  }

  /**
   * Holds the id to look up and registers in the selectById list, so writes on any row re-run it.
   */
  internal inner class SelectByIdQuery<out T : Any>(public val id: UUID, mapper: (SqlCursor) -> T) :
      Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-794882674, """
    |SELECT *
    |FROM remote_hyperlinks
    |WHERE id = ?
    """.trimMargin(), 1) {
      // The id is encoded with the same idAdapter used on insert, so the lookup matches the stored
      // text.
      bindString(1, database.remote_hyperlinksAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RemoteHyperlinks.sq:selectById"
  }
}
