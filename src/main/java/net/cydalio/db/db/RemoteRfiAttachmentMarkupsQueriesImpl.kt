/*
 * Stores and reads rows describing API calls for RFI attachment markups in the
 * remote_rfi_attachment_markups SQLite table through an SqlDriver. UUID and ApiEvent values pass
 * through the column adapters held by database on every bind and read, while the two Long columns
 * and json_string go in and out unchanged. Every write runs its statement and then calls
 * notifyQueries with the four query lists, so live queries registered there re-run for their
 * listeners. Reads hand back lazy Query objects, built either through a generic mapper overload or
 * through an override that builds Remote_rfi_attachment_markups rows.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteRfiAttachmentMarkupsQueries
import net.cydalio.db.local.Remote_rfi_attachment_markups
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup
import java.util.UUID

/**
 * Extends TransacterImpl, so these writes can run inside transaction blocks, where notifyQueries
 * holds listener calls until the outermost transaction ends instead of firing them at once.
 */
internal class RemoteRfiAttachmentMarkupsQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), RemoteRfiAttachmentMarkupsQueries {
  /**
   * Each list holds the live queries of one kind: a Query adds itself on its first listener and
   * removes itself after its last, and notifyQueries walks these lists. copyOnWriteList lets that
   * walk proceed while listeners are being added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The integer is a fixed statement identifier the driver can use to cache the prepared
    // statement; there are no parameters, so no binder is passed.
    driver.execute(1149655472, """DELETE FROM remote_rfi_attachment_markups""", 0, null)
    // Wiping the table can change every read's result, so all four lists are notified; they are
    // fetched through database's instance of this class.
    notifyQueries(1149655472, { database.remoteRfiAttachmentMarkupsQueries.selectById +
        database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall +
        database.remoteRfiAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteRfiAttachmentMarkupsQueries.selectAll })
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-905553780, """
        |DELETE
        |FROM remote_rfi_attachment_markups
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // project_id is stored as adapter-encoded text, so a row matches only if its stored text
          // equals the encoding of this UUID.
          bindString(1, database.remote_rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-905553780, { database.remoteRfiAttachmentMarkupsQueries.selectById +
        database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall +
        database.remoteRfiAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteRfiAttachmentMarkupsQueries.selectAll })
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, e.g. three ids give "(?, ?, ?)", so the SQL
    // text varies with the collection size.
    val idIndexes = createArguments(count = id.size)
    // A null identifier keeps the driver from caching this statement, since its text differs from
    // call to call.
    driver.execute(null, """
    |DELETE
    |FROM remote_rfi_attachment_markups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // SQLite parameters are 1-based, so the id at index 0 binds to placeholder 1 and the last id
      // to placeholder id.size.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_rfi_attachment_markupsAdapter.idAdapter.encode(id_))
      }
    }
    // Even though the statement itself was not cached, listeners are still notified under a fixed
    // identifier.
    notifyQueries(1013593904, { database.remoteRfiAttachmentMarkupsQueries.selectById +
        database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall +
        database.remoteRfiAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteRfiAttachmentMarkupsQueries.selectAll })
  }

  override fun insert(
    id: UUID,
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // A plain INSERT: if the new row breaks a primary-key or unique constraint, SQLite rejects it
    // and the driver throws, leaving the table as it was.
    driver.execute(2000972607, """
        |INSERT INTO remote_rfi_attachment_markups (
        |    id,
        |    rfi_attachment_markup_id,
        |    rfi_attachment_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Bind positions follow the column list above; json_string may be null, which binds SQL
          // NULL.
          bindString(1, database.remote_rfi_attachment_markupsAdapter.idAdapter.encode(id))
        bindString(2,
        database.remote_rfi_attachment_markupsAdapter.rfi_attachment_markup_idAdapter.encode(rfi_attachment_markup_id))
        bindString(3,
        database.remote_rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
        bindString(4, database.remote_rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
        bindString(5, database.remote_rfi_attachment_markupsAdapter.api_eventAdapter.encode(api_event))
        bindLong(6, api_user_id)
        bindLong(7, api_batch_number)
        bindString(8, json_string)
        }
    notifyQueries(2000972607, { database.remoteRfiAttachmentMarkupsQueries.selectById +
        database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall +
        database.remoteRfiAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteRfiAttachmentMarkupsQueries.selectAll })
  }

  override fun insertOrReplace(
    id: UUID,
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // INSERT OR REPLACE deletes any row that conflicts on a unique or primary key and then inserts
    // this one, so a repeated id overwrites instead of failing.
    driver.execute(-311405870, """
        |INSERT OR REPLACE INTO remote_rfi_attachment_markups (
        |    id,
        |    rfi_attachment_markup_id,
        |    rfi_attachment_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.remote_rfi_attachment_markupsAdapter.idAdapter.encode(id))
        bindString(2,
        database.remote_rfi_attachment_markupsAdapter.rfi_attachment_markup_idAdapter.encode(rfi_attachment_markup_id))
        bindString(3,
        database.remote_rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
        bindString(4, database.remote_rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
        bindString(5, database.remote_rfi_attachment_markupsAdapter.api_eventAdapter.encode(api_event))
        bindLong(6, api_user_id)
        bindLong(7, api_batch_number)
        bindString(8, json_string)
        }
    notifyQueries(-311405870, { database.remoteRfiAttachmentMarkupsQueries.selectById +
        database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall +
        database.remoteRfiAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteRfiAttachmentMarkupsQueries.selectAll })
  }

  override fun update(
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    // Overwrites every non-key column of the row with the given id; if no row has that id nothing
    // changes and no error is raised, though listeners are still notified.
    driver.execute(-1949048497, """
        |UPDATE remote_rfi_attachment_markups
        |SET
        |    rfi_attachment_markup_id = ?,
        |    rfi_attachment_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1,
        database.remote_rfi_attachment_markupsAdapter.rfi_attachment_markup_idAdapter.encode(rfi_attachment_markup_id))
        bindString(2,
        database.remote_rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.encode(rfi_attachment_id))
        bindString(3, database.remote_rfi_attachment_markupsAdapter.project_idAdapter.encode(project_id))
        bindString(4, database.remote_rfi_attachment_markupsAdapter.api_eventAdapter.encode(api_event))
        bindLong(5, api_user_id)
        bindLong(6, api_batch_number)
        bindString(7, json_string)
        // id binds last because the WHERE placeholder comes after the seven SET placeholders,
        // which is also why id is the last parameter of this method.
        bindString(8, database.remote_rfi_attachment_markupsAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1949048497, { database.remoteRfiAttachmentMarkupsQueries.selectById +
        database.remoteRfiAttachmentMarkupsQueries.selectTopApiCall +
        database.remoteRfiAttachmentMarkupsQueries.countPersistedApiCallsForLocalModelId +
        database.remoteRfiAttachmentMarkupsQueries.selectAll })
  }

  /**
   * Reads columns by position 0 to 7, so it relies on SELECT * returning them in this order; a
   * NULL in any column but json_string fails on the !! with a NullPointerException.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_rfi_attachment_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_rfi_attachment_markupsAdapter.rfi_attachment_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.decode(cursor.getString(2)!!),
      database.remote_rfi_attachment_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_rfi_attachment_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * Maps each row straight into Remote_rfi_attachment_markups; an unknown id yields an empty
   * result rather than an error.
   */
  override fun selectById(id: UUID): Query<Remote_rfi_attachment_markups> = selectById(id) { id_,
      rfi_attachment_markup_id, rfi_attachment_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_rfi_attachment_markups(
      id_,
      rfi_attachment_markup_id,
      rfi_attachment_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns at most one row: the lowest api_batch_number among rows whose rfi_attachment_id does
   * not appear in remote_rfi_attachments. For rows with batch 5 (attachment still listed there)
   * and batch 7 (not listed), batch 7 comes back. Rows sharing the lowest batch number come back
   * in no set order.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(-1953912923, selectTopApiCall, driver, "RemoteRfiAttachmentMarkups.sq",
      "selectTopApiCall",
      "SELECT *\n" +
      "FROM remote_rfi_attachment_markups\n" +
      "WHERE\n" +
      "    rfi_attachment_id NOT IN (SELECT rfi_attachment_id FROM remote_rfi_attachments)\n" +
      "ORDER BY api_batch_number\n" +
      "LIMIT 1") { cursor ->
    mapper(
      database.remote_rfi_attachment_markupsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_rfi_attachment_markupsAdapter.rfi_attachment_markup_idAdapter.decode(cursor.getString(1)!!),
      database.remote_rfi_attachment_markupsAdapter.rfi_attachment_idAdapter.decode(cursor.getString(2)!!),
      database.remote_rfi_attachment_markupsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
      database.remote_rfi_attachment_markupsAdapter.api_eventAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)
    )
  }

  /**
   * With no qualifying row the query is empty, so a caller reading a single row gets null or an
   * exception depending on which execute method it uses.
   */
  override fun selectTopApiCall(): Query<Remote_rfi_attachment_markups> = selectTopApiCall { id,
      rfi_attachment_markup_id, rfi_attachment_id, project_id, api_event, api_user_id,
      api_batch_number, json_string ->
    Remote_rfi_attachment_markups(
      id,
      rfi_attachment_markup_id,
      rfi_attachment_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so the !! cannot fail; the value is 0 when no row
   * carries this rfi_attachment_markup_id.
   */
  override fun countPersistedApiCallsForLocalModelId(rfi_attachment_markup_id: UUID): Query<Long> =
      CountPersistedApiCallsForLocalModelIdQuery(rfi_attachment_markup_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Registers in the selectById list and re-runs its SQL with the stored id each time results are
   * read, so a write that notifies picks up fresh rows.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-2140922764, """
    |SELECT *
    |FROM remote_rfi_attachment_markups
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_rfi_attachment_markupsAdapter.idAdapter.encode(id))
    }

    /**
     * The "file:label" string names the query in logs and debugging output.
     */
    override fun toString(): String = "RemoteRfiAttachmentMarkups.sq:selectById"
  }

  /**
   * Like SelectByIdQuery, but registered in the countPersistedApiCallsForLocalModelId list so
   * inserts and deletes refresh the count.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val rfi_attachment_markup_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Counts all rows for one rfi_attachment_markup_id, whatever their api_event, batch number or
     * project.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1940859075, """
    |SELECT COUNT(*) AS count
    |FROM remote_rfi_attachment_markups
    |WHERE rfi_attachment_markup_id = ?
    """.trimMargin(), 1) {
      bindString(1,
      database.remote_rfi_attachment_markupsAdapter.rfi_attachment_markup_idAdapter.encode(rfi_attachment_markup_id))
    }

    override fun toString(): String =
        "RemoteRfiAttachmentMarkups.sq:countPersistedApiCallsForLocalModelId"
  }
}
