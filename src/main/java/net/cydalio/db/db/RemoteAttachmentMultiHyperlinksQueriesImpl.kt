/*
 * Reads and writes rows of the remote_attachments_multi_hyperlinks table through a SqlDriver, and
 * turns UUID and ApiEvent values into stored strings and back with the column adapters held by the
 * database. Each read returns a Query that joins one of the listener lists kept as fields. Each
 * write runs its statement and then calls notifyQueries with those lists, so any live query runs
 * again. selectTopApiCall picks the row with the lowest api_batch_number whose referenced
 * attachment, multi-hyperlink and files are not waiting in their own tables. Other query classes
 * reach the listener lists through database, which is how writes here reach a markups query.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteAttachmentMultiHyperlinksQueries
import net.cydalio.db.local.Remote_attachments_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink.ApiEvent

/**
 * Takes both the database, for its adapters and for the listener lists of this and other query
 * objects, and the driver, which runs the SQL and also backs the transactions inherited from
 * TransacterImpl.
 */
internal class RemoteAttachmentMultiHyperlinksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), RemoteAttachmentMultiHyperlinksQueries {
  /**
   * No query in this class joins this list, but every write includes it when it notifies, so
   * selectAll listeners held elsewhere still hear about changes.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each SelectByIdQuery joins this list through the Query constructor, and every write here
   * notifies it.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Passed into the inline Query built by the generic selectTopApiCall. Writes to this table
   * notify it, because any new, changed or deleted row can change which row comes first.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of CountPersistedApiCallsForLocalModelIdQuery. A write renews every count, whatever
   * attachment_multi_hyperlink_id it touched.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of CountPersistedApiCallsForSheetQuery. Only writes made through this class notify
   * it, so changes to multi_hyperlinks.sheet_id do not re-run it from here.
   */
  internal val countPersistedApiCallsForSheet: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor columns are read by position, so the mapper's argument order must follow the table's
   * column order as returned by SELECT *. Columns 3, 4 and 10 (json_string) are nullable. They decode
   * only when present, and every other column is asserted non-null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_attachments_multi_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachments_multi_hyperlinksAdapter.attachment_multi_hyperlink_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachments_multi_hyperlinksAdapter.attachment_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.remote_attachments_multi_hyperlinksAdapter.flattened_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(4)?.let { database.remote_attachments_multi_hyperlinksAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_attachments_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(5)!!),
      database.remote_attachments_multi_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      database.remote_attachments_multi_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * Passes the eleven decoded values straight into the row class in the same order. The lambda
   * names its first argument id_ so that it does not hide the outer id parameter. Because the
   * WHERE clause matches on id, a query gives at most one row for a unique id.
   */
  override fun selectById(id: UUID): Query<Remote_attachments_multi_hyperlinks> = selectById(id) {
      id_, attachment_multi_hyperlink_id, attachment_id, flattened_file_to_be_uploaded_id, thumb_file_to_be_uploaded_id, multi_hyperlink_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_attachments_multi_hyperlinks(
      id_,
      attachment_multi_hyperlink_id,
      attachment_id,
      flattened_file_to_be_uploaded_id,
      thumb_file_to_be_uploaded_id,
      multi_hyperlink_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Gives the next queued call as a full row object. The mapper does no more than forward the
   * eleven values in their column order.
   */
  override fun selectTopApiCall(): Query<Remote_attachments_multi_hyperlinks> =
      selectTopApiCall { id, attachment_multi_hyperlink_id, attachment_id,
      flattened_file_to_be_uploaded_id, thumb_file_to_be_uploaded_id, multi_hyperlink_id,
      project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_attachments_multi_hyperlinks(
      id,
      attachment_multi_hyperlink_id,
      attachment_id,
      flattened_file_to_be_uploaded_id,
      thumb_file_to_be_uploaded_id,
      multi_hyperlink_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Takes no parameters, so it builds a Query inline with its identifier and listener list instead
   * of a Query subclass. A row qualifies only when its attachment_id is not in remote_attachments
   * and its multi_hyperlink_id is not in remote_multi_hyperlinks. A null file id also qualifies,
   * as does one missing from files_to_be_uploaded. LIMIT 1 means zero or one row. For example,
   * take batch 3, whose attachment_id is still in remote_attachments, and batch 5, which meets
   * every condition. The query returns batch 5, and it returns batch 3 once that attachment row is
   * gone.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) -> T): Query<T> = Query(-819541301, selectTopApiCall, driver, "RemoteAttachmentMultiHyperlinks.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_attachments_multi_hyperlinks
  |WHERE
  |    attachment_id NOT IN (SELECT attachment_id FROM remote_attachments) AND
  |    multi_hyperlink_id NOT IN (SELECT multi_hyperlink_id FROM remote_multi_hyperlinks) AND
  |    (flattened_file_to_be_uploaded_id IS NULL OR flattened_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded)) AND
  |    (thumb_file_to_be_uploaded_id IS NULL OR thumb_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded))
  |
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_attachments_multi_hyperlinksAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachments_multi_hyperlinksAdapter.attachment_multi_hyperlink_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachments_multi_hyperlinksAdapter.attachment_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.remote_attachments_multi_hyperlinksAdapter.flattened_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(4)?.let { database.remote_attachments_multi_hyperlinksAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_attachments_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(5)!!),
      database.remote_attachments_multi_hyperlinksAdapter.project_idAdapter.decode(cursor.getString(6)!!),
      database.remote_attachments_multi_hyperlinksAdapter.api_eventAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * COUNT(*) always gives exactly one row, so the value in column 0 is never null and the
   * assertion holds. When no rows match, the result is 0, not an empty query.
   */
  override fun countPersistedApiCallsForLocalModelId(attachment_multi_hyperlink_id: UUID):
      Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(attachment_multi_hyperlink_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Joins each queued row to its multi_hyperlinks row and counts those on the given sheet. A
   * queued row whose multi_hyperlink_id has no matching multi_hyperlinks row is left out of the
   * count.
   */
  override fun countPersistedApiCallsForSheet(sheet_id: UUID): Query<Long> =
      CountPersistedApiCallsForSheetQuery(sheet_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Uses the same identifier for execute and notifyQueries. The lambda joins the listener lists
   * only when notifyQueries calls it. Besides this class's lists, it includes the markups query's
   * selectTopApiCall, so that query also runs again after any write here.
   */
  override fun deleteAll() {
    driver.execute(-653404854, """DELETE FROM remote_attachments_multi_hyperlinks""", 0)
    notifyQueries(-653404854, {database.remoteAttachmentMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet +
        database.remoteAttachmentMultiHyperlinksQueries.selectById})
  }

  /**
   * createArguments gives one placeholder for each id, so three ids give three placeholders that
   * are bound at indexes 1 to 3. The SQL text changes with the count, so the identifier is null
   * and the statement is not cached under a fixed key.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_attachments_multi_hyperlinks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Bind indexes start at 1, so the list index is shifted by one. The lambda names its item
      // id_ because id already names the collection.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_attachments_multi_hyperlinksAdapter.idAdapter.encode(id_))
        }
    }
    // Needs its own identifier here because execute had none. The lambda alone picks which
    // listeners run again.
    notifyQueries(-855559094, {database.remoteAttachmentMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet +
        database.remoteAttachmentMultiHyperlinksQueries.selectById})
  }

  /**
   * Removes every queued row of one project in a single statement, however many rows match. Zero
   * matches still notifies the listeners.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-99771866, """
    |DELETE
    |FROM remote_attachments_multi_hyperlinks
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_attachments_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-99771866, {database.remoteAttachmentMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet +
        database.remoteAttachmentMultiHyperlinksQueries.selectById})
  }

  /**
   * A plain INSERT, so if the new row breaks a uniqueness constraint, the driver raises an error
   * and keeps the existing row. insertOrReplace is the form that overwrites.
   */
  override fun insert(
    id: UUID,
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    // The eleven placeholders follow the column list. The bind block below must keep that same
    // order, because every value is bound by position.
    driver.execute(-302635547, """
        |INSERT INTO remote_attachments_multi_hyperlinks (
        |    id,
        |    attachment_multi_hyperlink_id,
        |    attachment_id,
        |    flattened_file_to_be_uploaded_id,
        |    thumb_file_to_be_uploaded_id,
        |    multi_hyperlink_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.remote_attachments_multi_hyperlinksAdapter.idAdapter.encode(id))
          bindString(2, database.remote_attachments_multi_hyperlinksAdapter.attachment_multi_hyperlink_idAdapter.encode(attachment_multi_hyperlink_id))
          bindString(3, database.remote_attachments_multi_hyperlinksAdapter.attachment_idAdapter.encode(attachment_id))
          // When the file id is null, ?.let gives null and the column is stored as SQL NULL.
          // selectTopApiCall reads that as no file to wait for.
          bindString(4, flattened_file_to_be_uploaded_id?.let { database.remote_attachments_multi_hyperlinksAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(5, thumb_file_to_be_uploaded_id?.let { database.remote_attachments_multi_hyperlinksAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, database.remote_attachments_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(7, database.remote_attachments_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
          bindString(8, database.remote_attachments_multi_hyperlinksAdapter.api_eventAdapter.encode(api_event))
          // Long columns have no adapter and are bound as they are. The queue order in
          // selectTopApiCall comes from api_batch_number.
          bindLong(9, api_user_id)
          bindLong(10, api_batch_number)
          // A null json_string is bound directly as SQL NULL, and reads give it back as null
          // because column 10 is not asserted.
          bindString(11, json_string)
        }
    notifyQueries(-302635547, {database.remoteAttachmentMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet +
        database.remoteAttachmentMultiHyperlinksQueries.selectById})
  }

  /**
   * On a constraint clash, INSERT OR REPLACE deletes the clashing row and then inserts this one.
   * Calling it twice with the same id leaves a single row holding the later values.
   */
  override fun insertOrReplace(
    id: UUID,
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  ) {
    driver.execute(833565420, """
        |INSERT OR REPLACE INTO remote_attachments_multi_hyperlinks (
        |    id,
        |    attachment_multi_hyperlink_id,
        |    attachment_id,
        |    flattened_file_to_be_uploaded_id,
        |    thumb_file_to_be_uploaded_id,
        |    multi_hyperlink_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(1, database.remote_attachments_multi_hyperlinksAdapter.idAdapter.encode(id))
          bindString(2, database.remote_attachments_multi_hyperlinksAdapter.attachment_multi_hyperlink_idAdapter.encode(attachment_multi_hyperlink_id))
          bindString(3, database.remote_attachments_multi_hyperlinksAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(4, flattened_file_to_be_uploaded_id?.let { database.remote_attachments_multi_hyperlinksAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(5, thumb_file_to_be_uploaded_id?.let { database.remote_attachments_multi_hyperlinksAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, database.remote_attachments_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(7, database.remote_attachments_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
          bindString(8, database.remote_attachments_multi_hyperlinksAdapter.api_eventAdapter.encode(api_event))
          bindLong(9, api_user_id)
          bindLong(10, api_batch_number)
          bindString(11, json_string)
        }
    notifyQueries(833565420, {database.remoteAttachmentMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet +
        database.remoteAttachmentMultiHyperlinksQueries.selectById})
  }

  /**
   * Here id is the last parameter because it fills WHERE id = ? at index 11, after the ten SET
   * values at indexes 1 to 10. If no row has that id, nothing changes, but listeners are still
   * notified.
   */
  override fun update(
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  ) {
    driver.execute(42310645, """UPDATE remote_attachments_multi_hyperlinks
        |SET
        |    attachment_multi_hyperlink_id = ?,
        |    attachment_id = ?,
        |    flattened_file_to_be_uploaded_id = ?,
        |    thumb_file_to_be_uploaded_id = ?,
        |    multi_hyperlink_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?""".trimMargin(), 11) {
          bindString(1, database.remote_attachments_multi_hyperlinksAdapter.attachment_multi_hyperlink_idAdapter.encode(attachment_multi_hyperlink_id))
          bindString(2, database.remote_attachments_multi_hyperlinksAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(3, flattened_file_to_be_uploaded_id?.let { database.remote_attachments_multi_hyperlinksAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(4, thumb_file_to_be_uploaded_id?.let { database.remote_attachments_multi_hyperlinksAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(5, database.remote_attachments_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(multi_hyperlink_id))
          bindString(6, database.remote_attachments_multi_hyperlinksAdapter.project_idAdapter.encode(project_id))
          bindString(7, database.remote_attachments_multi_hyperlinksAdapter.api_eventAdapter.encode(api_event))
          bindLong(8, api_user_id)
          bindLong(9, api_batch_number)
          bindString(10, json_string)
          // Binding id last keeps the bind indexes in line with the order of the placeholders in
          // the UPDATE text.
          bindString(11, database.remote_attachments_multi_hyperlinksAdapter.idAdapter.encode(id))
        }
    notifyQueries(42310645, {database.remoteAttachmentMultiHyperlinksQueries.selectAll +
        database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForLocalModelId +
        database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
        database.remoteAttachmentMultiHyperlinksQueries.countPersistedApiCallsForSheet +
        database.remoteAttachmentMultiHyperlinksQueries.selectById})
  }

  /**
   * Keeps id so that execute can run the same lookup again whenever a write in the selectById list
   * triggers a re-run. The mapper it receives reads columns by position, as the generic selectById
   * sets out.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(2093749274, """
    |SELECT *
    |FROM remote_attachments_multi_hyperlinks
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1,
          database.remote_attachments_multi_hyperlinksAdapter.idAdapter.encode(id))
    }

    /**
     * This text names the query in logs and errors. It is the only thing that sets one instance
     * apart from another, since id is left out.
     */
    override fun toString(): String = "RemoteAttachmentMultiHyperlinks.sq:selectById"
  }

  /**
   * Keeps the attachment_multi_hyperlink_id so that the count can be worked out again after any
   * write notifies its list.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    val attachment_multi_hyperlink_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Filters on attachment_multi_hyperlink_id rather than the row id, so it counts every queued
     * call for that one local model.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-583972905, """
    |SELECT COUNT(*) AS count
    |FROM remote_attachments_multi_hyperlinks
    |WHERE attachment_multi_hyperlink_id = ?
    """.trimMargin(), 1) {
      bindString(1,
          database.remote_attachments_multi_hyperlinksAdapter.attachment_multi_hyperlink_idAdapter.encode(attachment_multi_hyperlink_id))
    }

    /**
     * Gives the same label for every instance, whatever attachment_multi_hyperlink_id it holds.
     */
    override fun toString(): String =
        "RemoteAttachmentMultiHyperlinks.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Keeps sheet_id for repeat runs. The count depends on rows in multi_hyperlinks as well as on
   * this table.
   */
  internal inner class CountPersistedApiCallsForSheetQuery<out T : Any>(
    val sheet_id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(countPersistedApiCallsForSheet, mapper) {
    /**
     * The INNER JOIN keeps only queued rows that have a matching multi_hyperlinks row, then
     * filters them by sheet_id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(633783169, """
    |SELECT COUNT(*) AS count
    |FROM remote_attachments_multi_hyperlinks
    |INNER JOIN multi_hyperlinks ON remote_attachments_multi_hyperlinks.multi_hyperlink_id = multi_hyperlinks.id
    |WHERE multi_hyperlinks.sheet_id = ?
    """.trimMargin(), 1) {
      bindString(1,
          database.remote_attachments_multi_hyperlinksAdapter.multi_hyperlink_idAdapter.encode(sheet_id))
    }

    /**
     * Gives the same label for every instance, whatever sheet_id it holds.
     */
    override fun toString(): String =
        "RemoteAttachmentMultiHyperlinks.sq:countPersistedApiCallsForSheet"
  }
}
