/*
 * Stores, reads and deletes rows of the remote_attachment_markups table through a SqlDriver,
 * turning UUID and ApiEvent values into column strings with the adapters held by database and back
 * again when reading. Each write runs one SQL statement and then calls notifyQueries with the four
 * listener lists, so any live Query registered in them is told to re-run. Reads return Query
 * objects rather than rows; each one adds itself to its own listener list, and runs its SQL only
 * when executed. selectTopApiCall picks the next row to work on by the lowest api_batch_number.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteAttachmentMarkupsQueries
import net.cydalio.db.local.Remote_attachment_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup.ApiEvent
import java.util.UUID

internal class RemoteAttachmentMarkupsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteAttachmentMarkupsQueries {
  /**
   * Listener lists: a Query built by a select method sits here while observed, and every write in
   * this class hands all four lists to notifyQueries together.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  override fun insertOrReplace(
    id: UUID,
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // With OR REPLACE, a row that would break a uniqueness constraint of the table makes SQLite
    // delete the old row and store this one.
    driver.execute(-1107529113, """
        |INSERT OR REPLACE INTO remote_attachment_markups (
        |    id,
        |    attachment_markup_id,
        |    markupable_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Bind indexes are 1-based and follow the order of the placeholders in the VALUES list.
          bindString(1, database.remote_attachment_markupsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_attachment_markupsAdapter.attachment_markup_idAdapter.encode(attachment_markup_id))
          bindString(3,
              database.remote_attachment_markupsAdapter.markupable_idAdapter.encode(markupable_id))
          bindString(4, database.remote_attachment_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_attachment_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          // json_string may be null, which binds SQL NULL.
          bindString(8, json_string)
        }
    // The same identifier is passed to execute and notifyQueries; the lambda joins the lists so
    // observers of every read in this class are refreshed.
    notifyQueries(-1107529113, {
      database.remoteAttachmentMarkupsQueries.selectTopApiCall +
      database.remoteAttachmentMarkupsQueries.selectById +
      database.remoteAttachmentMarkupsQueries.selectAll +
      database.remoteAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId
    })
  }

  override fun insert(
    id: UUID,
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // Unlike insertOrReplace, a plain INSERT fails on a constraint conflict instead of overwriting
    // the existing row.
    driver.execute(1571520522, """
        |INSERT INTO remote_attachment_markups (
        |    id,
        |    attachment_markup_id,
        |    markupable_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_attachment_markupsAdapter.idAdapter.encode(id))
          bindString(2,
              database.remote_attachment_markupsAdapter.attachment_markup_idAdapter.encode(attachment_markup_id))
          bindString(3,
              database.remote_attachment_markupsAdapter.markupable_idAdapter.encode(markupable_id))
          bindString(4, database.remote_attachment_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_attachment_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
        }
    notifyQueries(1571520522, {
      database.remoteAttachmentMarkupsQueries.selectTopApiCall +
      database.remoteAttachmentMarkupsQueries.selectById +
      database.remoteAttachmentMarkupsQueries.selectAll +
      database.remoteAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId
    })
  }

  override fun deleteAll() {
    // Removes every row and binds no parameters, hence the count of 0.
    driver.execute(2050166021, """DELETE FROM remote_attachment_markups""", 0)
    notifyQueries(2050166021, {
      database.remoteAttachmentMarkupsQueries.selectTopApiCall +
      database.remoteAttachmentMarkupsQueries.selectById +
      database.remoteAttachmentMarkupsQueries.selectAll +
      database.remoteAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId
    })
  }

  /**
   * id comes last because it fills the WHERE placeholder, which is index 8 after the seven SET
   * values.
   */
  override fun update(
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(1916466714, """
        |UPDATE remote_attachment_markups
        |SET
        |    attachment_markup_id = ?,
        |    markupable_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1,
              database.remote_attachment_markupsAdapter.attachment_markup_idAdapter.encode(attachment_markup_id))
          bindString(2,
              database.remote_attachment_markupsAdapter.markupable_idAdapter.encode(markupable_id))
          bindString(3, database.remote_attachment_markupsAdapter.project_idAdapter.encode(project_id))
          bindString(4, database.remote_attachment_markupsAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          bindString(8, database.remote_attachment_markupsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1916466714, {
      database.remoteAttachmentMarkupsQueries.selectTopApiCall +
      database.remoteAttachmentMarkupsQueries.selectById +
      database.remoteAttachmentMarkupsQueries.selectAll +
      database.remoteAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId
    })
  }

  /**
   * Columns are read by position 0 to 7 in SELECT * order, so the table's column order must match
   * this list; the !! calls throw if a non-null column holds NULL, while column 7 may be null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_attachment_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachment_markupsAdapter.attachment_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachment_markupsAdapter.markupable_idAdapter.decode(cursor.getString(2)!!),
      database.remote_attachment_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_attachment_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Default mapper that builds a Remote_attachment_markups; the lambda parameter is named id_ so
   * it does not shadow the id argument.
   */
  override fun selectById(id: UUID): Query<Remote_attachment_markups> = selectById(id) { id_,
      attachment_markup_id, markupable_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_attachment_markups(
      id_,
      attachment_markup_id,
      markupable_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * The Query is registered in the selectTopApiCall list, so it re-runs after any write here; the
   * file and label strings identify it in toString.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-863929680, selectTopApiCall, driver, "RemoteAttachmentMarkups.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_attachment_markups
  |WHERE
  |    markupable_id NOT IN (SELECT attachment_id FROM remote_attachments) AND
  |    markupable_id NOT IN (SELECT rfi_attachment_id FROM remote_rfi_attachments)
  |ORDER BY api_batch_number
  |LIMIT 1""".trimMargin()) { cursor ->
    mapper(
      database.remote_attachment_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_attachment_markupsAdapter.attachment_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_attachment_markupsAdapter.markupable_idAdapter.decode(cursor.getString(2)!!),
      database.remote_attachment_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_attachment_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Example: rows with batch numbers 3, 1 and 2, where the batch 1 row's markupable_id is in
   * remote_attachments, give the batch 2 row; with no matching row the query yields nothing. If
   * either subquery returns a NULL value, NOT IN is never true and no row is returned.
   */
  override fun selectTopApiCall(): Query<Remote_attachment_markups> = selectTopApiCall({
      id, attachment_markup_id, markupable_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_attachment_markups(
      id,
      attachment_markup_id,
      markupable_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  })

  /**
   * COUNT(*) always yields exactly one row, so getLong(0) is non-null and is 0 when no row has
   * this attachment_markup_id.
   */
  override fun countPersistedApiCallsForLocalModelId(attachment_markup_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(attachment_markup_id) { cursor ->
    cursor.getLong(0)!!
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, for example three ids give "(?, ?, ?)", and the count passed
    // to execute must equal the number of bound values.
    val idIndexes = createArguments(count = id.size)
    // The SQL text changes with the number of ids, so no fixed identifier is given to the driver
    // here.
    driver.execute(null, """
    |DELETE
    |FROM remote_attachment_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // index + 1 turns the 0-based list position into the 1-based bind index.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_attachment_markupsAdapter.idAdapter.encode(id_))
      }
    }
    // Observers are notified with the same four lists as every other write, whatever ids were
    // deleted.
    notifyQueries(-1179162299, {
      database.remoteAttachmentMarkupsQueries.selectTopApiCall +
      database.remoteAttachmentMarkupsQueries.selectById +
      database.remoteAttachmentMarkupsQueries.selectAll +
      database.remoteAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId
    })
  }

  /**
   * Deletes every row for the project in one statement, then refreshes the same observers.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1475811615, """
    |DELETE
    |FROM remote_attachment_markups
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_attachment_markupsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1475811615, {
      database.remoteAttachmentMarkupsQueries.selectTopApiCall +
      database.remoteAttachmentMarkupsQueries.selectById +
      database.remoteAttachmentMarkupsQueries.selectAll +
      database.remoteAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId
    })
  }

  /**
   * Keeps id as a field so every execute re-binds it, letting the query re-run on notification;
   * the super call registers it in the selectById list.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(5100479, """
    |SELECT *
    |FROM remote_attachment_markups
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_attachment_markupsAdapter.idAdapter.encode(id))
    }

    /**
     * Names the source file and query label for debugging.
     */
    override fun toString(): String = "RemoteAttachmentMarkups.sq:selectById"
  }

  /**
   * Holds attachment_markup_id so each run re-binds it; registered in the
   * countPersistedApiCallsForLocalModelId list, so counts refresh after any insert, update or
   * delete here.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val attachment_markup_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1548347666, """
    |SELECT COUNT(*) AS count
    |FROM remote_attachment_markups
    |WHERE attachment_markup_id = ?
    """.trimMargin(), 1) {
      bindString(1,
          database.remote_attachment_markupsAdapter.attachment_markup_idAdapter.encode(attachment_markup_id))
    }

    override fun toString(): String =
        "RemoteAttachmentMarkups.sq:countPersistedApiCallsForLocalModelId"
  }
}
