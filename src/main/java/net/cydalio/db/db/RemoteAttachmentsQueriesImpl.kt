/*
 * Reads and writes the remote_attachments table through a SQLDelight driver and keeps observers of
 * the affected queries up to date. Each write method binds its arguments to a parameterised
 * statement, encoding UUID and ApiEvent values to strings through the database's column adapters.
 * It then calls notifyQueries, which tells every registered Query in the listed listener lists to
 * re-run. Read methods return Query objects that decode cursor rows back through the same
 * adapters. A Query joins the listener lists only when it is observed.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteAttachmentsQueries
import net.cydalio.db.local.Remote_attachments
import net.cydalio.models.remoteModels.RemoteAttachment.ApiEvent
import java.util.UUID

/**
 * Extends TransacterImpl, which provides notifyQueries and transactions. Writes and reads share
 * the one driver, so they see the same database.
 */
internal class RemoteAttachmentsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteAttachmentsQueries {
  /**
   * Listener list for selectAll queries. The list is written into by mutations' notify blocks but
   * never filled here, since no selectAll query is built in this class. Copy-on-write lets
   * listeners be added or removed while a notification walks the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of SelectByIdQuery instances. Every write in this class re-notifies this list,
   * whatever id it touched.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of selectTopApiCall queries. Writes to other tables can also re-notify this list
   * through their own notify blocks.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of CountPersistedApiCallsForLocalModelIdQuery. Any insert, update or delete here
   * re-runs those counts.
   */
  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()


  override fun insert(
    id: UUID,
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    
    
    // A plain INSERT, so a row that violates a unique constraint on the table makes the statement
    // fail instead of overwriting. The number is the statement identifier that lets the driver
    // cache the prepared statement. The same number is passed to notifyQueries below.
    driver.execute(-690558638,
                """
    |INSERT INTO remote_attachments (
    |    id,
    |    attachment_id,
    |    project_id,
    |    thumb_file_to_be_uploaded_id,
    |    full_file_to_be_uploaded_id,
    |    flattened_file_to_be_uploaded_id,
    |    original_file_to_be_uploaded_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
          // Bind indexes start at 1 and follow the column list above. Swapping two lines would
          // store values in the wrong columns without any error for same-typed fields.
          bindString(1, database.remote_attachmentsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_attachmentsAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(3, database.remote_attachmentsAdapter.project_idAdapter.encode(project_id))
          // The four file ids are nullable. A null skips the adapter and binds SQL NULL, which
          // selectTopApiCall treats as "no pending file".
          bindString(4, thumb_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(5, full_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, flattened_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, original_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.original_file_to_be_uploaded_idAdapter.encode(it) })
          // ApiEvent is stored as whatever string its adapter produces, so the adapter must decode
          // that same string when rows are read back.
          bindString(8, database.remote_attachmentsAdapter.api_eventAdapter.encode(api_event))
          bindLong(9, api_user_id)
          bindLong(10, api_batch_number)
          bindString(11, json_string)
        }
    // Runs after the write has executed. Inside a transaction TransacterImpl defers the
    // notification until commit.
    notifyQueries(-690558638) {
      // The lists are concatenated into one list of queries to notify. The last five entries are
      // the selectTopApiCall listeners of other query classes, so observers of those queries also
      // re-run when this table changes.
      database.remoteAttachmentsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentsQueries.selectById +
          database.remoteAttachmentsQueries.selectTopApiCall +
          database.remoteAttachmentsQueries.selectAll +
          database.remoteAttachmentMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * Same bindings and notifications as insert. INSERT OR REPLACE removes a row that conflicts on a
   * unique constraint and then writes the new one, so calling it twice with the same id leaves a
   * single row.
   */
  override fun insertOrReplace(
    id: UUID,
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    
    
    // The placeholder order matches insert exactly, so the bind block below can stay identical to
    // insert's.
    driver.execute(960428575,
                """
    |INSERT OR REPLACE INTO remote_attachments (
    |    id,
    |    attachment_id,
    |    project_id,
    |    thumb_file_to_be_uploaded_id,
    |    full_file_to_be_uploaded_id,
    |    flattened_file_to_be_uploaded_id,
    |    original_file_to_be_uploaded_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string
    |)
    |VALUES (?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
          bindString(1, database.remote_attachmentsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_attachmentsAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(3, database.remote_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindString(4, thumb_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(5, full_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, flattened_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, original_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.original_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(8, database.remote_attachmentsAdapter.api_eventAdapter.encode(api_event))
          bindLong(9, api_user_id)
          bindLong(10, api_batch_number)
          bindString(11, json_string)
        }
    notifyQueries(960428575) {
      database.remoteAttachmentsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentsQueries.selectById +
          database.remoteAttachmentsQueries.selectTopApiCall +
          database.remoteAttachmentsQueries.selectAll +
          database.remoteAttachmentMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * Generic form of selectById that lets the caller build any non-null T from the decoded columns.
   * The lambda decodes the row and calls mapper once for each row the cursor yields.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachmentsAdapter.attachment_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachmentsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.remote_attachmentsAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(4)?.let { database.remote_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(5)?.let { database.remote_attachmentsAdapter.flattened_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(6)?.let { database.remote_attachmentsAdapter.original_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_attachmentsAdapter.api_eventAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * Maps each row into the generated Remote_attachments data class. The first parameter is named
   * id_ so it does not shadow the id argument.
   */
  override fun selectById(id: UUID): Query<Remote_attachments> = selectById(id) { id_, attachment_id, project_id, thumb_file_to_be_uploaded_id, full_file_to_be_uploaded_id, flattened_file_to_be_uploaded_id, original_file_to_be_uploaded_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_attachments(
      id_,
      attachment_id,
      project_id,
      thumb_file_to_be_uploaded_id,
      full_file_to_be_uploaded_id,
      flattened_file_to_be_uploaded_id,
      original_file_to_be_uploaded_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Finds at most one pending attachment call: the row with the smallest api_batch_number whose
   * project is absent from remote_projects and whose every non-null file id is absent from
   * files_to_be_uploaded. For example, take two rows with batch 3 and batch 5. If batch 3's thumb
   * id is still in files_to_be_uploaded, batch 5 is returned. If neither row qualifies, the query
   * yields no row. Columns are read by position 0..10, which relies on SELECT * returning the
   * table's columns in the declared order. A NULL in a non-null column makes the !! throw.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-1181750792, selectTopApiCall, driver, "RemoteAttachments.sq", "selectTopApiCall",
      """
  |SELECT *
  |FROM remote_attachments
  |WHERE
  |    project_id NOT IN (SELECT project_id FROM remote_projects) AND
  |    (flattened_file_to_be_uploaded_id IS NULL OR flattened_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded)) AND
  |    (full_file_to_be_uploaded_id IS NULL OR full_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded)) AND
  |    (thumb_file_to_be_uploaded_id IS NULL OR thumb_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded)) AND
  |    (original_file_to_be_uploaded_id IS NULL OR original_file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded))
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachmentsAdapter.attachment_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachmentsAdapter.project_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)?.let { database.remote_attachmentsAdapter.thumb_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(4)?.let { database.remote_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(5)?.let { database.remote_attachmentsAdapter.flattened_file_to_be_uploaded_idAdapter.decode(it) },
      cursor.getString(6)?.let { database.remote_attachmentsAdapter.original_file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_attachmentsAdapter.api_eventAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * Convenience overload that maps the single qualifying row, if any, into Remote_attachments.
   */
  override fun selectTopApiCall(): Query<Remote_attachments> = selectTopApiCall { id_, attachment_id, project_id, thumb_file_to_be_uploaded_id, full_file_to_be_uploaded_id, flattened_file_to_be_uploaded_id, original_file_to_be_uploaded_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_attachments(
      id_,
      attachment_id,
      project_id,
      thumb_file_to_be_uploaded_id,
      full_file_to_be_uploaded_id,
      flattened_file_to_be_uploaded_id,
      original_file_to_be_uploaded_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Clears the whole table. Rows in other tables are left alone, but their selectTopApiCall
   * listeners are still notified.
   */
  override fun deleteAll() {
    // Zero parameters, so no binder block is needed.
    driver.execute(486784701, """DELETE FROM remote_attachments""", 0)
    notifyQueries(486784701) {
      database.remoteAttachmentsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentsQueries.selectById +
          database.remoteAttachmentsQueries.selectTopApiCall +
          database.remoteAttachmentsQueries.selectAll +
          database.remoteAttachmentMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * Deletes every row whose id appears in the collection. Ids missing from the table are simply
   * not matched.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // Builds the placeholder group with one "?" for each id. For three ids the clause becomes
    // roughly "id IN (?, ?, ?)".
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the collection size, so no single
    // cached statement could serve every call.
    driver.execute(null, """
    |DELETE
    |FROM remote_attachments
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Each id is bound at position index + 1. The count passed above is id.size, which keeps it
      // equal to the number of placeholders.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_attachmentsAdapter.idAdapter.encode(id_))
      }
    }
    // Unlike the statement, the notification uses a fixed identifier, so the same listeners are
    // notified whatever the id count.
    notifyQueries(-350057219) {
      database.remoteAttachmentsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentsQueries.selectById +
          database.remoteAttachmentsQueries.selectTopApiCall +
          database.remoteAttachmentsQueries.selectAll +
          database.remoteAttachmentMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * Removes every attachment row of one project. Zero matching rows is not an error, and
   * notifications still fire.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(1556635801, """
    |DELETE
    |FROM remote_attachments
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_attachmentsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1556635801) {
      database.remoteAttachmentsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentsQueries.selectById +
          database.remoteAttachmentsQueries.selectTopApiCall +
          database.remoteAttachmentsQueries.selectAll +
          database.remoteAttachmentMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * Overwrites all non-key columns of the row matching id. If no row matches, nothing changes and
   * listeners are still notified.
   */
  override fun update(
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    
    
    // id comes last in the parameter list because the WHERE placeholder follows the ten SET
    // placeholders.
    driver.execute(-345612446,
                """
    |UPDATE remote_attachments
    |SET
    |    attachment_id = ?,
    |    project_id = ?,
    |    thumb_file_to_be_uploaded_id = ?,
    |    full_file_to_be_uploaded_id = ?,
    |    flattened_file_to_be_uploaded_id = ?,
    |    original_file_to_be_uploaded_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?
    |WHERE id = ?
    """.trimMargin(), 11) {
          bindString(1, database.remote_attachmentsAdapter.attachment_idAdapter.encode(attachment_id))
          bindString(2, database.remote_attachmentsAdapter.project_idAdapter.encode(project_id))
          bindString(3, thumb_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.thumb_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(4, full_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.full_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(5, flattened_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.flattened_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(6, original_file_to_be_uploaded_id?.let { database.remote_attachmentsAdapter.original_file_to_be_uploaded_idAdapter.encode(it) })
          bindString(7, database.remote_attachmentsAdapter.api_eventAdapter.encode(api_event))
          bindLong(8, api_user_id)
          bindLong(9, api_batch_number)
          bindString(10, json_string)
          // Index 11 is the WHERE id, so changing the SET list means renumbering every earlier
          // bind as well.
          bindString(11, database.remote_attachmentsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-345612446) {
      database.remoteAttachmentsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentsQueries.selectById +
          database.remoteAttachmentsQueries.selectTopApiCall +
          database.remoteAttachmentsQueries.selectAll +
          database.remoteAttachmentMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinksQueries.selectTopApiCall +
          database.remoteBubblesQueries.selectTopApiCall +
          database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall +
          database.remoteHyperlinksQueries.selectTopApiCall
    }
  }

  /**
   * COUNT(*) always returns exactly one row, so the !! holds. An attachment_id with no rows yields
   * 0.
   */
  override fun countPersistedApiCallsForLocalModelId(attachment_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(attachment_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * An inner class, so execute reaches the outer driver and database. The class registers itself
   * in the selectById list, which makes it re-run whenever any write here notifies that list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Executed again on every notification with the id captured at construction. At most one row
     * is expected if id is the table's key.
     */
    override fun execute(): SqlCursor =     driver.executeQuery(-1215080185, """
    |SELECT *
    |FROM remote_attachments
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_attachmentsAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "RemoteAttachments.sq:selectById"
  }

  /**
   * Holds the attachment_id so each re-execution counts the same attachment. It listens on the
   * countPersistedApiCallsForLocalModelId list.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val attachment_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Counts the rows whose attachment_id matches, not the rows whose id matches. A single
     * attachment may have several pending calls.
     */
    override fun execute(): SqlCursor =     driver.executeQuery(-1786554678, """
    |SELECT COUNT(*) AS count
    |FROM remote_attachments
    |WHERE attachment_id = ?
    """.trimMargin(), 1) {
          bindString(1, database.remote_attachmentsAdapter.attachment_idAdapter.encode(attachment_id))
        }

    /**
     * The text names the .sq source and label, which helps identify the query in logs and
     * debugging.
     */
    override fun toString(): String = "RemoteAttachments.sq:countPersistedApiCallsForLocalModelId"
  }
}
