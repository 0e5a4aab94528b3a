/*
 * Provides the generated read and write access to the remote_rfi_attachments table through a
 * SqlDriver. Writes bind each argument through the adapters on the database object, which turn
 * UUIDs and enums into strings, and reads decode cursor columns back through the same adapters.
 * Reads are returned as Query objects that enrol in the listener lists declared at the top of the
 * class. Every write runs its statement first and then calls notifyQueries, so those lists, plus
 * the selectTopApiCall lists of two markup query classes, are told to re-run against the changed
 * rows.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteRfiAttachmentsQueries
import net.cydalio.db.local.Remote_rfi_attachments
import net.cydalio.models.RfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachment

/**
 * Extends TransacterImpl to get notifyQueries and createArguments, and reaches sibling query
 * classes through database when building each notification list.
 */
internal class RemoteRfiAttachmentsQueriesImpl(internal val database: SqlDelightDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), RemoteRfiAttachmentsQueries {
  /**
   * Each list holds the live Query objects to re-run after a write; copy-on-write lets a list be
   * iterated during notification while queries are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one row with a non-null value, so the !! cannot fail; an id
   * with no matching rows gives 0.
   */
  override fun countPersistedApiCallsForLocalModelId(rfi_attachment_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(rfi_attachment_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun deleteAll() {
    // The integer is the driver's key for caching this prepared statement; the same key names the
    // change for notifyQueries.
    driver.execute(1212983208, """DELETE FROM remote_rfi_attachments""", 0)
    // The lambda is called by notifyQueries, not here; it joins this class's lists with the
    // selectTopApiCall lists of the two markup query classes, so those re-run after any change to
    // this table too.
    notifyQueries(1212983208, { database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall + database.remoteAttachmentMarkupsQueries.selectTopApiCall + database.remoteRfiAttachmentsQueries.countPersistedApiCallsForLocalModelId + database.remoteRfiAttachmentsQueries.selectById + database.remoteRfiAttachmentsQueries.selectAll + database.remoteRfiAttachmentsQueries.selectTopApiCall })
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so three ids give "(?, ?, ?)" and the SQL
    // text depends on the collection size.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text changes with the number of ids, so a
    // single cached statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_rfi_attachments
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are one-based, so the first id goes to index 1, the second to 2, and so on.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_rfi_attachmentsAdapter.idAdapter.encode(id_))
      }
    }
    // Notification still gets a fixed identifier even though the statement itself was not cached.
    notifyQueries(1742006056, { database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall + database.remoteAttachmentMarkupsQueries.selectTopApiCall + database.remoteRfiAttachmentsQueries.countPersistedApiCallsForLocalModelId + database.remoteRfiAttachmentsQueries.selectById + database.remoteRfiAttachmentsQueries.selectAll + database.remoteRfiAttachmentsQueries.selectTopApiCall })
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Only one placeholder, the encoded project id; every row of that project is removed, however
    // many there are.
    driver.execute(-545575292, """
        |DELETE
        |FROM remote_rfi_attachments
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.remote_rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-545575292, { database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall + database.remoteAttachmentMarkupsQueries.selectTopApiCall + database.remoteRfiAttachmentsQueries.countPersistedApiCallsForLocalModelId + database.remoteRfiAttachmentsQueries.selectById + database.remoteRfiAttachmentsQueries.selectAll + database.remoteRfiAttachmentsQueries.selectTopApiCall })
  }

  /**
   * Parameters follow the column list, which matches placeholders 1 to 16 in order; a plain INSERT
   * lets a constraint violation surface as a driver error, unlike insertOrReplace.
   */
  override fun insert(
    id: UUID,
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(595173447, """
    |INSERT INTO remote_rfi_attachments (
    |    id,
    |    rfi_attachment_id,
    |    rfi_id,
    |    name,
    |    kind,
    |    original_url,
    |    file_url,
    |    thumb_url,
    |    file_size,
    |    fw_object_id,
    |    attached_to,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 16) {
      bindString(1, database.remote_rfi_attachmentsAdapter.idAdapter.encode(id))
      bindString(2, database.remote_rfi_attachmentsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
      bindString(3, database.remote_rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
      // Nullable text columns are bound directly, so a null argument stores SQL NULL.
      bindString(4, name)
      bindString(5, database.remote_rfi_attachmentsAdapter.kindAdapter.encode(kind))
      bindString(6, original_url)
      bindString(7, file_url)
      bindString(8, thumb_url)
      // The Int size is widened to Long for binding; selectById narrows it back with toInt.
      bindLong(9, file_size?.toLong())
      // The adapter runs only when an object id is present; otherwise NULL is bound.
      bindString(10, fw_object_id?.let { database.remote_rfi_attachmentsAdapter.fw_object_idAdapter.encode(it) })
      bindString(11, database.remote_rfi_attachmentsAdapter.attached_toAdapter.encode(attached_to))
      bindString(12, database.remote_rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
      bindString(13, database.remote_rfi_attachmentsAdapter.api_eventAdapter.encode(api_event))
      bindLong(14, api_user_id)
      bindLong(15, api_batch_number)
      bindString(16, json_string)
    }
    notifyQueries(595173447, { database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall + database.remoteAttachmentMarkupsQueries.selectTopApiCall + database.remoteRfiAttachmentsQueries.countPersistedApiCallsForLocalModelId + database.remoteRfiAttachmentsQueries.selectById + database.remoteRfiAttachmentsQueries.selectAll + database.remoteRfiAttachmentsQueries.selectTopApiCall })
  }

  /**
   * Same columns and bindings as insert, but on a constraint conflict SQLite deletes the
   * conflicting row and inserts this one, so the call acts as an upsert.
   */
  override fun insertOrReplace(
    id: UUID,
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(59918026, """
    |INSERT OR REPLACE INTO remote_rfi_attachments (
    |    id,
    |    rfi_attachment_id,
    |    rfi_id,
    |    name,
    |    kind,
    |    original_url,
    |    file_url,
    |    thumb_url,
    |    file_size,
    |    fw_object_id,
    |    attached_to,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 16) {
      bindString(1, database.remote_rfi_attachmentsAdapter.idAdapter.encode(id))
      bindString(2, database.remote_rfi_attachmentsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
      bindString(3, database.remote_rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(4, name)
      bindString(5, database.remote_rfi_attachmentsAdapter.kindAdapter.encode(kind))
      bindString(6, original_url)
      bindString(7, file_url)
      bindString(8, thumb_url)
      bindLong(9, file_size?.toLong())
      bindString(10, fw_object_id?.let { database.remote_rfi_attachmentsAdapter.fw_object_idAdapter.encode(it) })
      bindString(11, database.remote_rfi_attachmentsAdapter.attached_toAdapter.encode(attached_to))
      bindString(12, database.remote_rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
      bindString(13, database.remote_rfi_attachmentsAdapter.api_eventAdapter.encode(api_event))
      bindLong(14, api_user_id)
      bindLong(15, api_batch_number)
      bindString(16, json_string)
    }
    notifyQueries(59918026, { database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall + database.remoteAttachmentMarkupsQueries.selectTopApiCall + database.remoteRfiAttachmentsQueries.countPersistedApiCallsForLocalModelId + database.remoteRfiAttachmentsQueries.selectById + database.remoteRfiAttachmentsQueries.selectAll + database.remoteRfiAttachmentsQueries.selectTopApiCall })
  }

  /**
   * Convenience form that maps each row straight into Remote_rfi_attachments using the generic
   * overload below.
   */
  override fun selectById(id: UUID): Query<Remote_rfi_attachments> = selectById(id, { id_, rfi_attachment_id, rfi_id, name, kind, original_url, file_url, thumb_url, file_size, fw_object_id, attached_to, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_rfi_attachments(
            id_,
            rfi_attachment_id,
            rfi_id,
            name,
            kind,
            original_url,
            file_url,
            thumb_url,
            file_size,
            fw_object_id,
            attached_to,
            project_id,
            api_event,
            api_user_id,
            api_batch_number,
            json_string
    )
  })

  /**
   * Reads columns by position from SELECT *, so indexes 0 to 15 must follow the table's column
   * order; NOT NULL columns are decoded with !!, which throws if a stored value is NULL, while
   * name, the three URLs, file_size, fw_object_id and json_string pass null through.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_rfi_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_rfi_attachmentsAdapter.rfi_attachment_idAdapter.decode(cursor.getString(1)!!),
      database.remote_rfi_attachmentsAdapter.rfi_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3),
      database.remote_rfi_attachmentsAdapter.kindAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getString(9)?.let { database.remote_rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
      database.remote_rfi_attachmentsAdapter.attached_toAdapter.decode(cursor.getString(10)!!),
      database.remote_rfi_attachmentsAdapter.project_idAdapter.decode(cursor.getString(11)!!),
      database.remote_rfi_attachmentsAdapter.api_eventAdapter.decode(cursor.getString(12)!!),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getString(15)
    )
  }

  /**
   * Convenience form returning the selected row as Remote_rfi_attachments.
   */
  override fun selectTopApiCall(): Query<Remote_rfi_attachments> = selectTopApiCall({ id, rfi_attachment_id, rfi_id, name, kind, original_url, file_url, thumb_url, file_size, fw_object_id, attached_to, project_id, api_event, api_user_id, api_batch_number, json_string ->
        Remote_rfi_attachments(
            id,
            rfi_attachment_id,
            rfi_id,
            name,
            kind,
            original_url,
            file_url,
            thumb_url,
            file_size,
            fw_object_id,
            attached_to,
            project_id,
            api_event,
            api_user_id,
            api_batch_number,
            json_string
    )
  })

  /**
   * Picks at most one row, the one with the lowest api_batch_number, skipping rows whose
   * project_id appears in remote_projects and rows whose original, file or thumb URL ends with the
   * s_3_file_name of any files_to_be_uploaded entry. For example, a file_url ending in
   * "/photos/abc.jpg" matches LIKE '%abc.jpg' when a pending upload has s_3_file_name "abc.jpg",
   * so that row waits. With no parameters it uses the plain Query constructor and enrols in the
   * selectTopApiCall list.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(967193261, selectTopApiCall, driver, "RemoteRfiAttachments.sq", "selectTopApiCall", """SELECT *
      |FROM remote_rfi_attachments
      |WHERE
      |    project_id NOT IN (SELECT project_id FROM remote_projects) AND
      |    NOT EXISTS (
      |        SELECT *
      |        FROM files_to_be_uploaded
      |        WHERE original_url LIKE '%' || s_3_file_name OR
      |            file_url LIKE '%' || s_3_file_name OR
      |            thumb_url LIKE '%' || s_3_file_name
      |    )
      |ORDER BY api_batch_number
      |LIMIT 1""".trimMargin()) { cursor ->
    mapper(
      database.remote_rfi_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_rfi_attachmentsAdapter.rfi_attachment_idAdapter.decode(cursor.getString(1)!!),
      database.remote_rfi_attachmentsAdapter.rfi_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3),
      database.remote_rfi_attachmentsAdapter.kindAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getString(9)?.let { database.remote_rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
      database.remote_rfi_attachmentsAdapter.attached_toAdapter.decode(cursor.getString(10)!!),
      database.remote_rfi_attachmentsAdapter.project_idAdapter.decode(cursor.getString(11)!!),
      database.remote_rfi_attachmentsAdapter.api_eventAdapter.decode(cursor.getString(12)!!),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getString(15)
    )
  }

  /**
   * id is the last parameter because it fills the sixteenth placeholder, in the WHERE clause,
   * after the fifteen SET values.
   */
  override fun update(
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(940119639, """
    |UPDATE remote_rfi_attachments
    |SET
    |    rfi_attachment_id = ?,
    |    rfi_id = ?,
    |    name = ?,
    |    kind = ?,
    |    original_url = ?,
    |    file_url = ?,
    |    thumb_url = ?,
    |    file_size = ?,
    |    fw_object_id = ?,
    |    attached_to = ?,
    |    project_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?
    |WHERE id = ?
    """.trimMargin(), 16) {
      // Indexes here are shifted down by one from insert because id is not among the SET columns.
      bindString(1, database.remote_rfi_attachmentsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
      bindString(2, database.remote_rfi_attachmentsAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(3, name)
      bindString(4, database.remote_rfi_attachmentsAdapter.kindAdapter.encode(kind))
      bindString(5, original_url)
      bindString(6, file_url)
      bindString(7, thumb_url)
      bindLong(8, file_size?.toLong())
      bindString(9, fw_object_id?.let { database.remote_rfi_attachmentsAdapter.fw_object_idAdapter.encode(it) })
      bindString(10, database.remote_rfi_attachmentsAdapter.attached_toAdapter.encode(attached_to))
      bindString(11, database.remote_rfi_attachmentsAdapter.project_idAdapter.encode(project_id))
      bindString(12, database.remote_rfi_attachmentsAdapter.api_eventAdapter.encode(api_event))
      bindLong(13, api_user_id)
      bindLong(14, api_batch_number)
      bindString(15, json_string)
      // Binding id last keeps it aligned with the WHERE placeholder; a missing id updates no rows
      // and raises no error.
      bindString(16, database.remote_rfi_attachmentsAdapter.idAdapter.encode(id))
    }
    // Listeners are notified even when no row matched the id.
    notifyQueries(940119639, { database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall + database.remoteAttachmentMarkupsQueries.selectTopApiCall + database.remoteRfiAttachmentsQueries.countPersistedApiCallsForLocalModelId + database.remoteRfiAttachmentsQueries.selectById + database.remoteRfiAttachmentsQueries.selectAll + database.remoteRfiAttachmentsQueries.selectTopApiCall })
  }

  /**
   * Passing countPersistedApiCallsForLocalModelId to the Query superclass enrols this query in
   * that list, so every write in this class triggers a re-count.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(val rfi_attachment_id: UUID, mapper: (SqlCursor) -> T) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * The driver calls execute on every run or re-run, rebinding the captured rfi_attachment_id
     * each time.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-667483851,
        """SELECT COUNT(*) AS count
          |FROM remote_rfi_attachments
          |WHERE rfi_attachment_id = ?""".trimMargin(), 1) {
      bindString(1, database.remote_rfi_attachmentsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
    }

    /**
     * Gives the source file and label, which helps identify the query in logs and error messages.
     */
    override fun toString(): String = "RemoteRfiAttachments.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Enrols in the selectById list; the captured id fixes which row each run reads.
   */
  internal inner class SelectByIdQuery<out T : Any>(val id: UUID, mapper: (SqlCursor) -> T) : Query<T>(selectById, mapper) {
    /**
     * Matches at most one row only if id is unique in the table; the mapper runs once per returned
     * row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-177762948,
        """SELECT *
          |FROM remote_rfi_attachments
          |WHERE id = ?""".trimMargin(), 1) {
      bindString(1, database.remote_rfi_attachmentsAdapter.idAdapter.encode(id))
    }

    /**
     * Same file-and-label format as the count query's toString.
     */
    override fun toString(): String = "RemoteRfiAttachments.sq:selectById"
  }
}
