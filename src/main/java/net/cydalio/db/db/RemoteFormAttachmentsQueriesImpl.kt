/*
 * Reads and writes rows of the remote_fillable_pdf_form_attachments table through a SqlDriver.
 * UUID and api_event values are turned to and from strings by the adapters held on database, and
 * each read maps cursor columns by position into either a caller's mapper or a
 * Remote_fillable_pdf_form_attachments. Every query kind keeps a list of live Query objects; each
 * write runs its SQL and then passes the matching lists to notifyQueries so listeners re-run.
 * selectTopApiCall picks the next row to send, skipping rows whose file is still queued for
 * upload.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.RemoteFormAttachmentsQueries
import net.cydalio.db.local.Remote_fillable_pdf_form_attachments
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

/**
 * Inherits transaction handling from TransacterImpl, so notifyQueries calls made inside a
 * transaction are held until it commits and are dropped if it rolls back.
 */
internal class RemoteFormAttachmentsQueriesImpl(
  val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteFormAttachmentsQueries {
  /**
   * Each of these lists holds the Query instances currently listened to for one query name, and
   * the write methods join them into the set passed to notifyQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The mapper reads columns 0 to 7 by position, so it relies on SELECT * returning the table's
   * columns in this exact order. The !! on non-null columns throws if the database holds a null
   * there, while columns 3 and 5 may be null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_fillable_pdf_form_attachmentsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_fillable_pdf_form_attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)?.let { database.remote_fillable_pdf_form_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_fillable_pdf_form_attachmentsAdapter.fillable_pdf_form_attachment_idAdapter.decode(cursor.getString(6)!!),
      database.remote_fillable_pdf_form_attachmentsAdapter.api_eventAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * This passes a mapper that only copies the eight decoded values into a row object; the inner
   * parameter is named id_ so it does not shadow the id being looked up.
   */
  public override fun selectById(id: UUID): Query<Remote_fillable_pdf_form_attachments> = selectById(id) { project_id, api_user_id, api_batch_number, json_string, id_, full_file_to_be_uploaded_id, fillable_pdf_form_attachment_id, api_event ->
    Remote_fillable_pdf_form_attachments(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id_,
      full_file_to_be_uploaded_id,
      fillable_pdf_form_attachment_id,
      api_event
    )
  }

  /**
   * This returns at most one row: the one with the lowest api_batch_number whose
   * full_file_to_be_uploaded_id is null or no longer found in files_to_be_uploaded. For example,
   * with batch 3 still waiting on a queued file and batch 5 having no file, batch 5 is returned.
   * When no row qualifies, the result is empty, and ties in batch number come back in an order the
   * SQL does not fix.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent
  ) -> T): Query<T> = Query(-29800684, selectTopApiCall, driver, "RemoteFormAttachments.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_fillable_pdf_form_attachments
  |WHERE
  |    (full_file_to_be_uploaded_id IS NULL OR full_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded))
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_fillable_pdf_form_attachmentsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      database.remote_fillable_pdf_form_attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)?.let { database.remote_fillable_pdf_form_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_fillable_pdf_form_attachmentsAdapter.fillable_pdf_form_attachment_idAdapter.decode(cursor.getString(6)!!),
      database.remote_fillable_pdf_form_attachmentsAdapter.api_eventAdapter.decode(cursor.getString(7)!!)
    )
  }

  public override fun selectTopApiCall(): Query<Remote_fillable_pdf_form_attachments> = selectTopApiCall { project_id, api_user_id, api_batch_number, json_string, id, full_file_to_be_uploaded_id, fillable_pdf_form_attachment_id, api_event ->
    Remote_fillable_pdf_form_attachments(
      project_id,
      api_user_id,
      api_batch_number,
      json_string,
      id,
      full_file_to_be_uploaded_id,
      fillable_pdf_form_attachment_id,
      api_event
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so getLong(0)!! is never null and gives 0 when no row
   * matches.
   */
  public override fun countPersistedApiCallsForLocalModelId(fillable_pdf_form_attachment_id: UUID):
      Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(fillable_pdf_form_attachment_id)
      { cursor ->
    cursor.getLong(0)!!
  }

  public override fun countPersistedApiCallsForProject(project_id: UUID): Query<Long> = CountPersistedApiCallsForProjectQuery(project_id)
      { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A plain INSERT, so if a table constraint rejects the row, for example a duplicate key, the
   * driver throws and notifyQueries is not reached.
   */
  public override fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent
  ) {
    driver.execute(1082177902, """
        |INSERT INTO remote_fillable_pdf_form_attachments (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    full_file_to_be_uploaded_id,
        |    fillable_pdf_form_attachment_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Parameters are bound in the same order as the column list above; placeholders start at
          // 1, not 0.
          bindString(1, database.remote_fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          // A null json_string or file id is bound as SQL NULL.
          bindString(4, json_string)
          bindString(5, database.remote_fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
          bindString(6, full_file_to_be_uploaded_id?.let { database.remote_fillable_pdf_form_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, database.remote_fillable_pdf_form_attachmentsAdapter.fillable_pdf_form_attachment_idAdapter.encode(fillable_pdf_form_attachment_id))
          bindString(8, database.remote_fillable_pdf_form_attachmentsAdapter.api_eventAdapter.encode(api_event))
        }
    // The lambda is only evaluated when a notification is actually sent. The combined list also
    // includes the selectTopApiCall listeners of remoteFormSectionRecordInputValuesQueries, so
    // those re-run after any change here.
    notifyQueries(1082177902, {database.remoteFormAttachmentsQueries.selectById +
        database.remoteFormAttachmentsQueries.selectAll +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForProject})
  }

  /**
   * With INSERT OR REPLACE, SQLite deletes any existing row that conflicts on a unique key and
   * then inserts this one, so a repeated id overwrites instead of throwing.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent
  ) {
    driver.execute(27756931, """
        |INSERT OR REPLACE INTO remote_fillable_pdf_form_attachments (
        |    project_id,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    id,
        |    full_file_to_be_uploaded_id,
        |    fillable_pdf_form_attachment_id,
        |    api_event
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, database.remote_fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
          bindString(6, full_file_to_be_uploaded_id?.let { database.remote_fillable_pdf_form_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, database.remote_fillable_pdf_form_attachmentsAdapter.fillable_pdf_form_attachment_idAdapter.encode(fillable_pdf_form_attachment_id))
          bindString(8, database.remote_fillable_pdf_form_attachmentsAdapter.api_eventAdapter.encode(api_event))
        }
    notifyQueries(27756931, {database.remoteFormAttachmentsQueries.selectById +
        database.remoteFormAttachmentsQueries.selectAll +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Here id comes last, unlike in insert, because it is bound to the WHERE placeholder 8 after the
   * seven SET values. If no row has that id, nothing changes and no error is raised.
   */
  public override fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent,
    id: UUID
  ) {
    driver.execute(1427124094, """
        |UPDATE remote_fillable_pdf_form_attachments
        |SET
        |    project_id = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?,
        |    full_file_to_be_uploaded_id = ?,
        |    fillable_pdf_form_attachment_id = ?,
        |    api_event = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.remote_fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, api_user_id)
          bindLong(3, api_batch_number)
          bindString(4, json_string)
          bindString(5, full_file_to_be_uploaded_id?.let { database.remote_fillable_pdf_form_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, database.remote_fillable_pdf_form_attachmentsAdapter.fillable_pdf_form_attachment_idAdapter.encode(fillable_pdf_form_attachment_id))
          bindString(7, database.remote_fillable_pdf_form_attachmentsAdapter.api_eventAdapter.encode(api_event))
          // This binds the WHERE id, not a column being set, so id itself is never changed by this
          // method.
          bindString(8, database.remote_fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1427124094, {database.remoteFormAttachmentsQueries.selectById +
        database.remoteFormAttachmentsQueries.selectAll +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForProject})
  }

  /**
   * All rows whose id is in the collection are deleted, and ids that match no row are ignored.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give "(?, ?, ?)", bound below as
    // 1, 2 and 3.
    val idIndexes = createArguments(count = id.size)
    // The statement identifier is null because the SQL text changes with the number of ids, so one
    // cached statement cannot serve every call. The fixed number is still used for notifyQueries
    // below.
    driver.execute(null, """
    |DELETE
    |FROM remote_fillable_pdf_form_attachments
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // index + 1 converts the zero-based list position to the one-based placeholder number.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1122135649, {database.remoteFormAttachmentsQueries.selectById +
        database.remoteFormAttachmentsQueries.selectAll +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Removes every row of one project in a single statement, then notifies the same set of queries
   * as the other writes.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1387616515, """
    |DELETE
    |FROM remote_fillable_pdf_form_attachments
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1387616515, {database.remoteFormAttachmentsQueries.selectById +
        database.remoteFormAttachmentsQueries.selectAll +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Has no WHERE clause and binds no parameters, so it empties the table and tells every listed
   * query to re-run.
   */
  public override fun deleteAll() {
    driver.execute(1163176225, """DELETE FROM remote_fillable_pdf_form_attachments""", 0)
    notifyQueries(1163176225, {database.remoteFormAttachmentsQueries.selectById +
        database.remoteFormAttachmentsQueries.selectAll +
        database.remoteFormAttachmentsQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteFormAttachmentsQueries.countPersistedApiCallsForProject})
  }

  /**
   * Backs selectById with a class rather than a plain Query so that the id is kept and bound again
   * each time execute runs. When notifyQueries triggers a re-run, it therefore sees the current
   * rows. Passing the selectById list to the Query constructor is what lets writes reach its
   * listeners.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Because the filter is on id, at most one row is returned when id is a unique key, and none
     * if the id is absent.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1721779421, """
    |SELECT *
    |FROM remote_fillable_pdf_form_attachments
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_fillable_pdf_form_attachmentsAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "RemoteFormAttachments.sq:selectById"
  }

  /**
   * Keeps fillable_pdf_form_attachment_id so each re-run counts the rows for that attachment
   * against the current table.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val fillable_pdf_form_attachment_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Counts every row for the attachment, whatever its api_event or batch number.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1340506926, """
    |SELECT COUNT(*) AS count
    |FROM remote_fillable_pdf_form_attachments
    |WHERE fillable_pdf_form_attachment_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_fillable_pdf_form_attachmentsAdapter.fillable_pdf_form_attachment_idAdapter.encode(fillable_pdf_form_attachment_id))
    }

    public override fun toString(): String =
        "RemoteFormAttachments.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Works the same way as the attachment count, but filters on project_id and registers in the
   * countPersistedApiCallsForProject list.
   */
  internal inner class CountPersistedApiCallsForProjectQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForProject, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1427864324, """
    |SELECT COUNT(*) AS count
    |FROM remote_fillable_pdf_form_attachments
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_fillable_pdf_form_attachmentsAdapter.project_idAdapter.encode(project_id))
    }

    /**
     * This string names the .sq file and query label, which makes logged or debugged Query objects
     * recognisable.
     */
    public override fun toString(): String =
        "RemoteFormAttachments.sq:countPersistedApiCallsForProject"
  }
}
