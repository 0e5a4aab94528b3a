/*
 * Reads and writes the remote_attachments_multi_hyperlink_markups table through a SqlDriver,
 * turning each row's eight columns into typed Kotlin values and back. UUID and ApiEvent columns
 * are stored as strings and pass through the adapters on the shared database object in both
 * directions, while the two Long columns and the nullable json_string are bound and read directly.
 * Read methods return Query objects that register in the listener lists held as fields, and every
 * write method runs its SQL and then calls notifyQueries with all four lists so live queries can
 * re-run. Because the class extends TransacterImpl, callers can group these writes in a
 * transaction.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteAttachmentMultiHyperlinkMarkupsQueries
import net.cydalio.db.local.Remote_attachments_multi_hyperlink_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup.ApiEvent

/**
 * database supplies the column adapters and the query lists used for notification, and driver runs
 * every statement.
 */
internal class RemoteAttachmentMultiHyperlinkMarkupsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteAttachmentMultiHyperlinkMarkupsQueries {
  /**
   * Each list holds the live Query objects for one statement; a Query joins its list when it gains
   * its first listener, and notifyQueries walks these lists after a write, so a query not in the
   * right list never hears of changes.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position in table order, so index 0 is id and index 7 is json_string; only
   * json_string may be null, and a NULL in any other column fails on the non-null assertion.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_attachments_multi_hyperlink_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_idAdapter.decode(cursor.getString(2)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Uses the generic overload with a mapper that simply packs the eight decoded values into a row
   * object.
   */
  override fun selectById(id: UUID): Query<Remote_attachments_multi_hyperlink_markups> = selectById(id) { id_, attachment_multi_hyperlink_markup_id, attachment_multi_hyperlink_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_attachments_multi_hyperlink_markups(
      id_,
      attachment_multi_hyperlink_markup_id,
      attachment_multi_hyperlink_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Picks the row with the smallest api_batch_number among those whose
   * attachment_multi_hyperlink_id is absent from remote_attachments_multi_hyperlinks, so at most
   * one row comes back. For example, rows with batches 3 and 5 whose hyperlinks are both absent
   * give batch 3, and the order between rows sharing a batch number is not set.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-416075453, selectTopApiCall, driver, "RemoteAttachmentMultiHyperlinkMarkups.sq", "selectTopApiCall", """
  |SELECT *
  |FROM remote_attachments_multi_hyperlink_markups
  |WHERE
  |    attachment_multi_hyperlink_id NOT IN (SELECT attachment_multi_hyperlink_id FROM remote_attachments_multi_hyperlinks)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_attachments_multi_hyperlink_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_idAdapter.decode(cursor.getString(2)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_attachments_multi_hyperlink_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  override fun selectTopApiCall(): Query<Remote_attachments_multi_hyperlink_markups> = selectTopApiCall() { id, attachment_multi_hyperlink_markup_id, attachment_multi_hyperlink_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_attachments_multi_hyperlink_markups(
      id,
      attachment_multi_hyperlink_markup_id,
      attachment_multi_hyperlink_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always yields one row, 0 when nothing matches, so the non-null assertion on column 0
   * holds.
   */
  override fun countPersistedApiCallsForLocalModelId(attachment_multi_hyperlink_markup_id: UUID):
      Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(attachment_multi_hyperlink_markup_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun insert(
    id: UUID,
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // A plain INSERT, so a row that breaks a uniqueness constraint makes the driver call fail
    // instead of overwriting anything.
    driver.execute(-1214135715, """
        |INSERT INTO remote_attachments_multi_hyperlink_markups (
        |    id,
        |    attachment_multi_hyperlink_markup_id,
        |    attachment_multi_hyperlink_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Bind indexes are one-based and follow the column list order in the statement above.
          bindString(1, database.remote_attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_markup_idAdapter.encode(attachment_multi_hyperlink_markup_id))
          bindString(3, database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_idAdapter.encode(attachment_multi_hyperlink_id))
          bindString(4, database.remote_attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_attachments_multi_hyperlink_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          // A null json_string is bound as SQL NULL.
          bindString(8, json_string)
        }
    // After the write, every query in all four lists is told to re-run; inside a transaction
    // TransacterImpl holds the notice until the transaction ends.
    notifyQueries(-1214135715, {
      database.remoteAttachmentMultiHyperlinkMarkupsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectById +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectAll
    })
  }

  override fun insertOrReplace(
    id: UUID,
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // INSERT OR REPLACE removes any row that conflicts on a uniqueness constraint before
    // inserting, so repeating a call with the same key leaves one row.
    driver.execute(1539317108, """
        |INSERT OR REPLACE INTO remote_attachments_multi_hyperlink_markups (
        |    id,
        |    attachment_multi_hyperlink_markup_id,
        |    attachment_multi_hyperlink_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
          bindString(2, database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_markup_idAdapter.encode(attachment_multi_hyperlink_markup_id))
          bindString(3, database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_idAdapter.encode(attachment_multi_hyperlink_id))
          bindString(4, database.remote_attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_attachments_multi_hyperlink_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(1539317108, {
      database.remoteAttachmentMultiHyperlinkMarkupsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectById +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectAll
    })
  }

  /**
   * The id comes last in the parameter list because its placeholder, in the WHERE clause, follows
   * the seven SET placeholders.
   */
  override fun update(
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    // Rewrites every column except id; if no row has that id nothing changes, yet the notification
    // below still fires.
    driver.execute(-869189523, """
        |UPDATE remote_attachments_multi_hyperlink_markups
        |SET
        |    attachment_multi_hyperlink_markup_id = ?,
        |    attachment_multi_hyperlink_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_markup_idAdapter.encode(attachment_multi_hyperlink_markup_id))
          bindString(2, database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_idAdapter.encode(attachment_multi_hyperlink_id))
          bindString(3, database.remote_attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_attachments_multi_hyperlink_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          // Index 8 is the WHERE id placeholder, so shifting the SET columns means renumbering
          // this bind as well.
          bindString(8, database.remote_attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-869189523, {
      database.remoteAttachmentMultiHyperlinkMarkupsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectById +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectAll
    })
  }

  override fun deleteAll() {
    // Takes no arguments, so the parameter count is 0 and no binder is passed.
    driver.execute(1923302866, """DELETE FROM remote_attachments_multi_hyperlink_markups""", 0)
    notifyQueries(1923302866, {
      database.remoteAttachmentMultiHyperlinkMarkupsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectById +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectAll
    })
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, e.g. three ids give (?, ?, ?), so the SQL
    // text changes with the size of the collection.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text differs for each id count and so cannot be
    // reused under one fixed identifier.
    driver.execute(null, """
    |DELETE
    |FROM remote_attachments_multi_hyperlink_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are one-based, so the first id goes to index 1, and ids are bound in the
      // collection's iteration order.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(1459397330, {
      database.remoteAttachmentMultiHyperlinkMarkupsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectById +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectAll
    })
  }

  /**
   * Removes every row of one project in one statement; a project with no rows deletes nothing but
   * still notifies listeners.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-477232466, """
        |DELETE
        |FROM remote_attachments_multi_hyperlink_markups
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // The project id is encoded with the same adapter used on insert, so the stored and
          // compared strings match.
          bindString(1, database.remote_attachments_multi_hyperlink_markupsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-477232466, {
      database.remoteAttachmentMultiHyperlinkMarkupsQueries.countPersistedApiCallsForLocalModelId +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectTopApiCall +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectById +
          database.remoteAttachmentMultiHyperlinkMarkupsQueries.selectAll
    })
  }

  /**
   * An inner class, so it reaches the outer driver and database; passing selectById to the Query
   * constructor is what places it in that listener list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs fresh on each execute, re-encoding the stored id, so a re-run after a notification sees
     * the current table.
     */
    override fun execute(): SqlCursor = driver.executeQuery(367309970, """
    |SELECT *
    |FROM remote_attachments_multi_hyperlink_markups
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_attachments_multi_hyperlink_markupsAdapter.idAdapter.encode(id))
    }

    /**
     * Names the source file and statement, which gives a readable label when the query is printed
     * or logged.
     */
    override fun toString(): String = "RemoteAttachmentMultiHyperlinkMarkups.sq:selectById"
  }

  /**
   * Holds the markup id so each execute can bind it again; it joins the
   * countPersistedApiCallsForLocalModelId list, so every write method below updates counts already
   * being observed.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val attachment_multi_hyperlink_markup_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Counts rows for one attachment_multi_hyperlink_markup_id; with two matching rows the single
     * result row holds 2.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-609215393, """
    |SELECT COUNT(*) AS count
    |FROM remote_attachments_multi_hyperlink_markups
    |WHERE attachment_multi_hyperlink_markup_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_attachments_multi_hyperlink_markupsAdapter.attachment_multi_hyperlink_markup_idAdapter.encode(attachment_multi_hyperlink_markup_id))
    }

    /**
     * Gives the same kind of file-and-statement label as the other query class.
     */
    override fun toString(): String = "RemoteAttachmentMultiHyperlinkMarkups.sq:countPersistedApiCallsForLocalModelId"
  }
}
