/*
 * Stores and reads rows of the remote_signatures table through a SqlDriver, turning UUID and enum
 * values into stored strings with the column adapters held by database. Each write method runs one
 * SQL statement and then calls notifyQueries with this class's four listener lists plus the
 * selectTopApiCall list of remoteFormSectionRecordInputValuesQueries, so Query objects built on
 * those lists can re-run. Reads return Query objects that run their SQL only when executed. They
 * decode each cursor row in a fixed column order and pass the eight values to a mapper, and the
 * mapper-free overloads build Remote_signatures.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RemoteSignaturesQueries
import net.cydalio.db.local.Remote_signatures
import net.cydalio.models.remoteModels.RemoteSignature
import java.util.UUID

/**
 * Extends TransacterImpl on the same driver, so its writes can be grouped in transactions.
 * database supplies the column adapters and the other query class whose listener list is notified
 * on writes.
 */
internal class RemoteSignaturesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteSignaturesQueries {
  /**
   * Each of these lists holds the Query objects created for one statement, so notifyQueries can
   * tell their listeners to re-run. copyOnWriteList allows queries to be added while a
   * notification iterates over the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelId: MutableList<Query<*>> = copyOnWriteList()

  public override fun deleteAll() {
    // Removes every row because there is no WHERE clause. The integer is the driver's statement
    // identifier, and the same value is the notification key below.
    driver.execute(-311843288, """DELETE FROM remote_signatures""", 0)
    // This call comes after the statement has run, so a listener that re-queries sees the table
    // already emptied.
    notifyQueries(-311843288) { database.remoteSignaturesQueries.selectAll +
        database.remoteSignaturesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteSignaturesQueries.selectById + database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall }
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds a parenthesised placeholder list with one ? per id; for example,
    // three ids give (?, ?, ?). The SQL text therefore changes with the collection size.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the identifier because the statement text differs with each size, so no
    // single key fits it. The declared parameter count is id.size.
    driver.execute(null, """
    |DELETE
    |FROM remote_signatures
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
            // Placeholders are numbered from 1, so the id at list position 0 binds to index 1. The
            // element is named id_ so that it does not shadow the collection.
            id.forEachIndexed { index, id_ ->
              bindString(index + 1, database.remote_signaturesAdapter.idAdapter.encode(id_))
            }
    }
    notifyQueries(967591336) { database.remoteSignaturesQueries.selectAll +
        database.remoteSignaturesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteSignaturesQueries.selectById + database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall }
  }

  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1326338812, """
    |DELETE
    |FROM remote_signatures
    |WHERE project_id = ?
    """.trimMargin(), 1) {
            // Removes all rows of one project. Deleting zero rows still reaches the notification
            // below.
            bindString(1, database.remote_signaturesAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1326338812) { database.remoteSignaturesQueries.selectAll +
        database.remoteSignaturesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteSignaturesQueries.selectById + database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall }
  }

  /**
   * Adds one row with all eight columns. A plain INSERT fails on a uniqueness conflict instead of
   * overwriting the existing row, unlike insertOrReplace.
   */
  public override fun insert(
    id: UUID,
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID
  ) {
    driver.execute(1260466631, """
    |INSERT INTO remote_signatures (
    |    id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string,
    |    file_to_be_uploaded_id,
    |    signature_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
            // Bind indexes must follow the column list above: id, project_id, api_event, the two
            // numbers, the JSON text, the optional file id and signature_id.
            bindString(1, database.remote_signaturesAdapter.idAdapter.encode(id))
            bindString(2, database.remote_signaturesAdapter.project_idAdapter.encode(project_id))
            bindString(3, database.remote_signaturesAdapter.api_eventAdapter.encode(api_event))
            bindLong(4, api_user_id)
            bindLong(5, api_batch_number)
            // json_string is bound as given, so a null becomes SQL NULL.
            bindString(6, json_string)
            // The adapter is called only for a non-null file id, and a null is stored as SQL NULL.
            // selectTopApiCall treats a NULL file id as eligible.
            bindString(7,
            if (file_to_be_uploaded_id != null) 
            database.remote_signaturesAdapter.file_to_be_uploaded_idAdapter.encode(file_to_be_uploaded_id) 
            else null)
            bindString(8, database.remote_signaturesAdapter.signature_idAdapter.encode(signature_id))
    }
    notifyQueries(1260466631) { database.remoteSignaturesQueries.selectAll +
        database.remoteSignaturesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteSignaturesQueries.selectById + database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall }
  }

  /**
   * INSERT OR REPLACE removes any existing row that clashes on a unique or primary key column and
   * then inserts. If id is such a key, two calls with the same id leave one row holding the later
   * values.
   */
  public override fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID
  ) {
    driver.execute(1167484234, """
    |INSERT OR REPLACE INTO remote_signatures (
    |    id,
    |    project_id,
    |    api_event,
    |    api_user_id,
    |    api_batch_number,
    |    json_string,
    |    file_to_be_uploaded_id,
    |    signature_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
            bindString(1, database.remote_signaturesAdapter.idAdapter.encode(id))
            bindString(2, database.remote_signaturesAdapter.project_idAdapter.encode(project_id))
            bindString(3, database.remote_signaturesAdapter.api_eventAdapter.encode(api_event))
            bindLong(4, api_user_id)
            bindLong(5, api_batch_number)
            bindString(6, json_string)
            bindString(7,
            if (file_to_be_uploaded_id != null) 
            database.remote_signaturesAdapter.file_to_be_uploaded_idAdapter.encode(file_to_be_uploaded_id) 
            else null)
            bindString(8, database.remote_signaturesAdapter.signature_idAdapter.encode(signature_id))
    }
    notifyQueries(1167484234) { database.remoteSignaturesQueries.selectAll +
        database.remoteSignaturesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteSignaturesQueries.selectById + database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall }
  }

  /**
   * Builds a lazy query for one id. Columns are read by position 0 to 7, which relies on SELECT *
   * returning the table's declared column order. Required columns use !!, so a NULL in one of them
   * throws, while a NULL file id maps to null.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID
  ) -> T): Query<T> {
    return SelectByIdQuery(id) { cursor ->
      mapper(
        database.remote_signaturesAdapter.idAdapter.decode(cursor.getString(0)!!),
        database.remote_signaturesAdapter.project_idAdapter.decode(cursor.getString(1)!!),
        database.remote_signaturesAdapter.api_eventAdapter.decode(cursor.getString(2)!!),
        cursor.getLong(3)!!,
        cursor.getLong(4)!!,
        cursor.getString(5),
        cursor.getString(6)?.let { database.remote_signaturesAdapter.file_to_be_uploaded_idAdapter.decode(it) },
        database.remote_signaturesAdapter.signature_idAdapter.decode(cursor.getString(7)!!)
      )
    }
  }

  /**
   * Maps each row into Remote_signatures. Calling executeAsOneOrNull on the result gives null when
   * no row has that id.
   */
  public override fun selectById(id: UUID): Query<Remote_signatures> = selectById(id) { id_,
      project_id, api_event, api_user_id, api_batch_number, json_string, file_to_be_uploaded_id,
      signature_id ->
    Remote_signatures(
      id_,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string,
      file_to_be_uploaded_id,
      signature_id
    )
  }

  /**
   * Returns at most one row. The row's project must not appear in remote_projects, and its file id
   * must be NULL or absent from files_to_be_uploaded; the lowest api_batch_number wins. Example:
   * with rows in batches 2 and 4, where batch 2's file id is still in files_to_be_uploaded, the
   * batch 4 row is returned. Ties on batch number have no defined order. The second Query argument
   * is the listener list property, not this function.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID
  ) -> T): Query<T> = Query(942007341, selectTopApiCall, driver, "RemoteSignatures.sq",
      "selectTopApiCall", """
      |SELECT *
      |FROM remote_signatures
      |WHERE
      |    project_id NOT IN (SELECT project_id FROM remote_projects) AND
      |    (file_to_be_uploaded_id IS NULL OR file_to_be_uploaded_id NOT IN (SELECT id FROM files_to_be_uploaded))
      |ORDER BY api_batch_number
      |LIMIT 1
      """.trimMargin()) { cursor ->
    mapper(
      database.remote_signaturesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_signaturesAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.remote_signaturesAdapter.api_eventAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getString(6)?.let { database.remote_signaturesAdapter.file_to_be_uploaded_idAdapter.decode(it) },
      database.remote_signaturesAdapter.signature_idAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * Mapper-free overload. When no row qualifies, executeAsOneOrNull yields null.
   */
  public override fun selectTopApiCall(): Query<Remote_signatures> = selectTopApiCall {
      id_, project_id, api_event, api_user_id, api_batch_number, json_string,
      file_to_be_uploaded_id, signature_id ->
    Remote_signatures(
      id_,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string,
      file_to_be_uploaded_id,
      signature_id
    )
  }

  /**
   * Overwrites every column except id for the matching row. id comes last because it binds to the
   * WHERE placeholder at index 8. An unknown id changes nothing and raises no error, yet listeners
   * are still notified.
   */
  public override fun update(
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID,
    id: UUID
  ) {
    driver.execute(1605412823, """
    |UPDATE remote_signatures
    |SET
    |    project_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?,
    |    file_to_be_uploaded_id = ?,
    |    signature_id = ?
    |WHERE id = ?
    """.trimMargin(), 8) {
            // Indexes here are shifted by one compared with insert, because id is no longer the
            // first placeholder.
            bindString(1, database.remote_signaturesAdapter.project_idAdapter.encode(project_id))
            bindString(2, database.remote_signaturesAdapter.api_eventAdapter.encode(api_event))
            bindLong(3, api_user_id)
            bindLong(4, api_batch_number)
            bindString(5, json_string)
            bindString(6,
            if (file_to_be_uploaded_id != null) 
            database.remote_signaturesAdapter.file_to_be_uploaded_idAdapter.encode(file_to_be_uploaded_id) 
            else null)
            bindString(7, database.remote_signaturesAdapter.signature_idAdapter.encode(signature_id))
            bindString(8, database.remote_signaturesAdapter.idAdapter.encode(id))
    }
    notifyQueries(1605412823) { database.remoteSignaturesQueries.selectAll +
        database.remoteSignaturesQueries.countPersistedApiCallsForLocalModelId +
        database.remoteSignaturesQueries.selectById + database.remoteSignaturesQueries.selectTopApiCall +
        database.remoteFormSectionRecordInputValuesQueries.selectTopApiCall }
  }

  /**
   * COUNT(*) always yields exactly one row, with 0 when no row has that signature_id. That is why
   * getLong(0) can be unwrapped with !!.
   */
  public override fun countPersistedApiCallsForLocalModelId(signature_id: UUID): Query<Long> = CountPersistedApiCallsForLocalModelIdQuery(signature_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Keeps the id so that execute binds it again on every run, including re-runs after a
   * notification. Passing the selectById list registers this query with the write notifications.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Each call runs the statement anew instead of caching rows. Results therefore always reflect
     * the latest writes.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-202744068, """
    |SELECT *
    |FROM remote_signatures
    |WHERE id = ?
    """.trimMargin(), 1) {
            bindString(1, database.remote_signaturesAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "RemoteSignatures.sq:selectById"
  }

  /**
   * Same pattern as SelectByIdQuery. signature_id is kept for re-binding, and the query is
   * registered on the countPersistedApiCallsForLocalModelId list.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val signature_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-402833483, """
    |SELECT COUNT(*) AS count
    |FROM remote_signatures
    |WHERE signature_id = ?
    """.trimMargin(), 1) {
            // The value is encoded with the signature_id adapter, matching how insert,
            // insertOrReplace and update store that column.
            bindString(1, database.remote_signaturesAdapter.signature_idAdapter.encode(signature_id))
    }

    public override fun toString(): String =
        "RemoteSignatures.sq:countPersistedApiCallsForLocalModelId"
  }
}
