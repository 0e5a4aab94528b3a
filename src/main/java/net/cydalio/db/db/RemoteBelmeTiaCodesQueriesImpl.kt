/*
 * Reads and writes rows of the remote_hilti_qr_codes table through a SqlDriver, using the column
 * adapters on the database object to turn domain values into stored strings and back. Read methods
 * return Query objects whose SQL runs only when the query is executed, each carrying a mapper that
 * turns cursor columns 0 to 8 into a caller-chosen type or a Remote_hilti_qr_codes row. Each write
 * method runs one statement and then passes the same six listener lists to notifyQueries, so live
 * queries on this table learn that their data changed. Those lists are the state shared between
 * the Query objects, which keep themselves in them, and the write methods that read them.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteBelmeTiaCodesQueries
import net.cydalio.db.local.Remote_hilti_qr_codes
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia

/**
 * Extends TransacterImpl for notifyQueries and createArguments; database supplies the column
 * adapters and the queries object whose lists are read when notifying.
 */
internal class RemoteBelmeTiaCodesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteBelmeTiaCodesQueries {
  /**
   * Each list holds the live Query objects of one statement and is copied on change, so a
   * notification can iterate it while listeners are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled only through SelectByIdQuery instances.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Handed directly to the plain Query built in selectTopApiCall.
   */
  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopPostApiCallWithKey: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForLocalModelWithKey: MutableList<Query<*>> = copyOnWriteList()

  internal val countPersistedApiCallsForProject: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns 0 to 5 are read as strings and decoded by their adapters, 6 and 7 are read as longs,
   * and 8 stays a nullable string, so the mapper depends on the SELECT * column order matching the
   * table. The !! calls mean a NULL in any column except json_string throws when the row is
   * mapped, not when the query is built.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_hilti_qr_codesAdapter.hilti_qr_idAdapter.decode(cursor.getString(1)!!),
      database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.decode(cursor.getString(2)!!),
      database.remote_hilti_qr_codesAdapter.task_idAdapter.decode(cursor.getString(3)!!),
      database.remote_hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_hilti_qr_codesAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * The lambda's first parameter is id_ because id already names the method argument it would
   * shadow.
   */
  override fun selectById(id: UUID): Query<Remote_hilti_qr_codes> = selectById(id) { id_, hilti_qr_id, hilti_qr_key, task_id, project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_hilti_qr_codes(
      id_,
      hilti_qr_id,
      hilti_qr_key,
      task_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Returns at most one row: among rows whose project_id is absent from remote_projects and whose
   * task_id is absent from remote_tasks, the one with the smallest api_batch_number. Example:
   * eligible rows with batch numbers 7, 3 and 5 yield the row with 3, while a row with batch 1
   * whose project_id appears in remote_projects is skipped. With no parameter to bind, the plain
   * Query constructor is used instead of an inner class. Among equal batch numbers the SQL leaves
   * the chosen row open.
   */
  fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = Query(25269879, selectTopApiCall, driver, "RemoteBelmeTiaCodes.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_hilti_qr_codes
  |WHERE
  |    project_id NOT IN (SELECT project_id FROM remote_projects) AND
  |    task_id NOT IN (SELECT task_id FROM remote_tasks)
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_hilti_qr_codesAdapter.hilti_qr_idAdapter.decode(cursor.getString(1)!!),
      database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.decode(cursor.getString(2)!!),
      database.remote_hilti_qr_codesAdapter.task_idAdapter.decode(cursor.getString(3)!!),
      database.remote_hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_hilti_qr_codesAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * Maps the same nine columns as selectById into the table's row class.
   */
  override fun selectTopApiCall(): Query<Remote_hilti_qr_codes> = selectTopApiCall { id,
      hilti_qr_id, hilti_qr_key, task_id, project_id, api_event, api_user_id, api_batch_number,
      json_string ->
    Remote_hilti_qr_codes(
      id,
      hilti_qr_id,
      hilti_qr_key,
      task_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Same filter and ordering as selectTopApiCall, narrowed to POST rows with the given key; the
   * key is kept by the query object and bound on each execution.
   */
  fun <T : Any> selectTopPostApiCallWithKey(hilti_qr_key: BelmeTia.Key, mapper: (
    id: UUID,
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) -> T): Query<T> = SelectTopPostApiCallWithKeyQuery(hilti_qr_key) { cursor ->
    mapper(
      database.remote_hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.remote_hilti_qr_codesAdapter.hilti_qr_idAdapter.decode(cursor.getString(1)!!),
      database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.decode(cursor.getString(2)!!),
      database.remote_hilti_qr_codesAdapter.task_idAdapter.decode(cursor.getString(3)!!),
      database.remote_hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      database.remote_hilti_qr_codesAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * hilti_qr_key_ carries a suffix so it does not shadow the method's own key argument.
   */
  override fun selectTopPostApiCallWithKey(hilti_qr_key: BelmeTia.Key): Query<Remote_hilti_qr_codes>
      = selectTopPostApiCallWithKey(hilti_qr_key) { id, hilti_qr_id, hilti_qr_key_, task_id,
      project_id, api_event, api_user_id, api_batch_number, json_string ->
    Remote_hilti_qr_codes(
      id,
      hilti_qr_id,
      hilti_qr_key_,
      task_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string
    )
  }

  /**
   * Counts rows with the key across every project and task, with none of the remote_projects or
   * remote_tasks exclusions the two top-call queries apply.
   */
  override fun countPersistedApiCallsForLocalModelWithKey(hilti_qr_key: BelmeTia.Key): Query<Long> {
    // COUNT(*) always yields exactly one row, so a key with no rows maps to 0 and the !! does not
    // throw.
    return CountPersistedApiCallsForLocalModelWithKeyQuery(hilti_qr_key) { cursor ->
      cursor.getLong(0)!!
    }
  }

  /**
   * Removes every row of the project; an id with no rows deletes nothing and the listeners are
   * still notified.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(319570938, """
        |DELETE
        |FROM remote_hilti_qr_codes
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          // Encoded with the same adapter used on insert, so the bound text matches the stored
          // text.
          bindString(1, database.remote_hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
        }
    // The lists are read through database.remoteBelmeTiaCodesQueries, so the ones notified belong
    // to the queries object the database holds; inside a transaction the notification waits until
    // commit.
    notifyQueries(319570938, {database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForLocalModelWithKey +
        database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteBelmeTiaCodesQueries.selectById +
        database.remoteBelmeTiaCodesQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForProject})
  }

  /**
   * Clears the whole table, then notifies all six lists just as the filtered deletes do.
   */
  override fun deleteAll() {
    driver.execute(1919783710, """DELETE FROM remote_hilti_qr_codes""", 0)
    notifyQueries(1919783710, {database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForLocalModelWithKey +
        database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteBelmeTiaCodesQueries.selectById +
        database.remoteBelmeTiaCodesQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForProject})
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // Builds a parenthesised list with one placeholder per id; for three ids the SQL gets three
    // placeholders, bound at indexes 1, 2 and 3 in the collection's iteration order.
    val idIndexes = createArguments(count = id.size)
    // Passes null as the identifier, since the SQL text here differs with each collection size.
    driver.execute(null, """
    |DELETE
    |FROM remote_hilti_qr_codes
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Bind indexes start at 1, hence index + 1.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.remote_hilti_qr_codesAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-1922511586, {database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForLocalModelWithKey +
        database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteBelmeTiaCodesQueries.selectById +
        database.remoteBelmeTiaCodesQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForProject})
  }

  /**
   * notifyQueries runs only after execute returns, so if the INSERT fails on a constraint, the
   * exception propagates and no listener is told anything.
   */
  override fun insert(
    id: UUID,
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    // The nine placeholders follow the column list, and the binds below fill them in that same
    // order.
    driver.execute(1660901521, """
        |INSERT INTO remote_hilti_qr_codes (
        |    id,
        |    hilti_qr_id,
        |    hilti_qr_key,
        |    task_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?, ?, ?, ?, ?,  ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, database.remote_hilti_qr_codesAdapter.idAdapter.encode(id))
          bindString(2, database.remote_hilti_qr_codesAdapter.hilti_qr_idAdapter.encode(hilti_qr_id))
          bindString(3, database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.encode(hilti_qr_key))
          bindString(4, database.remote_hilti_qr_codesAdapter.task_idAdapter.encode(task_id))
          bindString(5, database.remote_hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_hilti_qr_codesAdapter.api_eventAdapter.encode(api_event))
          // Long columns are bound directly, with no adapter.
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          // A null json_string is bound as SQL NULL, the one nullable column.
          bindString(9, json_string)
        }
    notifyQueries(1660901521, {database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForLocalModelWithKey +
        database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteBelmeTiaCodesQueries.selectById +
        database.remoteBelmeTiaCodesQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForProject})
  }

  /**
   * Under SQLite's INSERT OR REPLACE, a row clashing with the new one on a unique or primary key
   * constraint is deleted first, so repeating the call with the same conflicting values leaves one
   * row instead of failing.
   */
  override fun insertOrReplace(
    id: UUID,
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  ) {
    driver.execute(-801750592, """
        |INSERT OR REPLACE INTO remote_hilti_qr_codes (
        |    id,
        |    hilti_qr_id,
        |    hilti_qr_key,
        |    task_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string
        |)
        |VALUES (?,  ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, database.remote_hilti_qr_codesAdapter.idAdapter.encode(id))
          bindString(2, database.remote_hilti_qr_codesAdapter.hilti_qr_idAdapter.encode(hilti_qr_id))
          bindString(3, database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.encode(hilti_qr_key))
          bindString(4, database.remote_hilti_qr_codesAdapter.task_idAdapter.encode(task_id))
          bindString(5, database.remote_hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
          bindString(6, database.remote_hilti_qr_codesAdapter.api_eventAdapter.encode(api_event))
          bindLong(7, api_user_id)
          bindLong(8, api_batch_number)
          bindString(9, json_string)
        }
    notifyQueries(-801750592, {database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForLocalModelWithKey +
        database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteBelmeTiaCodesQueries.selectById +
        database.remoteBelmeTiaCodesQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForProject})
  }

  /**
   * id comes last because it fills the ninth placeholder in the WHERE clause; an id matching no
   * row updates nothing, raises no error, and still triggers notification.
   */
  override fun update(
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  ) {
    driver.execute(2005847713, """
        |UPDATE remote_hilti_qr_codes
        |SET
        |    hilti_qr_id = ?,
        |    hilti_qr_key = ?,
        |    task_id = ?,
        |    project_id = ?,
        |    api_event = ?,
        |    api_user_id = ?,
        |    api_batch_number = ?,
        |    json_string = ?
        |WHERE id = ?
        """.trimMargin(), 9) {
          // Indexes are shifted by one compared with insert, because id moves from the first
          // placeholder to the last.
          bindString(1, database.remote_hilti_qr_codesAdapter.hilti_qr_idAdapter.encode(hilti_qr_id))
          bindString(2, database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.encode(hilti_qr_key))
          bindString(3, database.remote_hilti_qr_codesAdapter.task_idAdapter.encode(task_id))
          bindString(4, database.remote_hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
          bindString(5, database.remote_hilti_qr_codesAdapter.api_eventAdapter.encode(api_event))
          bindLong(6, api_user_id)
          bindLong(7, api_batch_number)
          bindString(8, json_string)
          bindString(9, database.remote_hilti_qr_codesAdapter.idAdapter.encode(id))
        }
    notifyQueries(2005847713, {database.remoteBelmeTiaCodesQueries.selectTopPostApiCallWithKey +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForLocalModelWithKey +
        database.remoteBelmeTiaCodesQueries.selectTopApiCall +
        database.remoteBelmeTiaCodesQueries.selectById +
        database.remoteBelmeTiaCodesQueries.selectAll +
        database.remoteBelmeTiaCodesQueries.countPersistedApiCallsForProject})
  }

  /**
   * An inner class so it can reach driver, database and the selectById list; the id is stored so
   * each execution binds it again.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Called each time results are read, so a re-run after a notification sees the table as it is
     * then.
     */
    override fun execute(): SqlCursor {
      return driver.executeQuery(258216134, """
          |SELECT *
          |FROM remote_hilti_qr_codes
          |WHERE id = ?
          """.trimMargin(), 1) {
            bindString(1, database.remote_hilti_qr_codesAdapter.idAdapter.encode(id))
          }
    }

    /**
     * Names the source file and statement, for debugging output.
     */
    override fun toString(): String = "RemoteBelmeTiaCodes.sq:selectById"
  }

  /**
   * Stores the key so that a re-run after notification filters on the same key.
   */
  internal inner class SelectTopPostApiCallWithKeyQuery<out T : Any>(
    public val hilti_qr_key: BelmeTia.Key,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectTopPostApiCallWithKey, mapper) {
    override fun execute(): SqlCursor {
      // Only rows whose stored api_event text equals POST match, so which ApiEvent value qualifies
      // depends on what api_eventAdapter encodes.
      return driver.executeQuery(-1749722750, """
          |SELECT *
          |FROM remote_hilti_qr_codes
          |WHERE
          |    project_id NOT IN (SELECT project_id FROM remote_projects) AND
          |    task_id NOT IN (SELECT task_id FROM remote_tasks) AND
          |    api_event = 'POST' AND
          |    hilti_qr_key = ?
          |ORDER BY api_batch_number
          |LIMIT 1
          """.trimMargin(), 1) {
            // Uses the same key adapter as insert, so the comparison is between identically
            // encoded strings.
            bindString(1, database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.encode(hilti_qr_key))
          }
    }

    override fun toString(): String = "RemoteBelmeTiaCodes.sq:selectTopPostApiCallWithKey"
  }

  /**
   * Registers in the countPersistedApiCallsForLocalModelWithKey list, which every write method
   * notifies.
   */
  internal inner class CountPersistedApiCallsForLocalModelWithKeyQuery<out T : Any>(
    public val hilti_qr_key: BelmeTia.Key,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelWithKey, mapper) {
    override fun execute(): SqlCursor {
      // The count comes back as column 0, which is the column the mapper reads.
      return driver.executeQuery(-1531846871, """
          |SELECT COUNT(*) AS count
          |FROM remote_hilti_qr_codes
          |WHERE hilti_qr_key = ?
          """.trimMargin(), 1) {
            bindString(1, database.remote_hilti_qr_codesAdapter.hilti_qr_keyAdapter.encode(hilti_qr_key))
          }
    }

    /**
     * Label of the file and statement, as in the other query classes.
     */
    override fun toString(): String =
        "RemoteBelmeTiaCodes.sq:countPersistedApiCallsForLocalModelWithKey"
  }
}
