/*
 * Implements the RemoteUsersQueries interface for the remote_users table on top of a SQLDelight
 * SqlDriver. Each write method runs one SQL statement, binding its arguments through the column
 * adapters in database.remote_usersAdapter, then calls notifyQueries with the listener lists of
 * every affected read query, including remoteTaskUsersQueries.selectTopApiCall, so live queries
 * re-run. Read methods return Query objects that register in those lists and run their SQL only
 * when executed. Column positions in the read mappers follow the column order of the remote_users
 * table.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteUsersQueries
import net.cydalio.db.local.Remote_users
import net.cydalio.models.remoteModels.RemoteUser

internal class RemoteUsersQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteUsersQueries {
  /**
   * Each list collects the live Query objects of one read query; notifyQueries passes these lists
   * so their listeners learn that table data changed.
   */
  internal val countPersistedApiCallsForLocalModelId:
      MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectTopApiCall: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  public override fun deleteAll() {
    // A non-null identifier lets the driver cache the prepared statement; the same number is
    // reused for notifyQueries.
    driver.execute(1823226661, """DELETE FROM remote_users""", 0)
    notifyQueries(1823226661) { database.remoteUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUsersQueries.selectAll + database.remoteUsersQueries.selectTopApiCall +
        database.remoteUsersQueries.selectById + database.remoteTaskUsersQueries.selectTopApiCall }
  }

  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give "(?, ?, ?)". The SQL text therefore depends
    // on the count, which is why the identifier below is null and the statement is not cached.
    val id_ = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE
    |FROM remote_users
    |WHERE id IN $id_
    """.trimMargin(), id.size) {
      // Driver bind indexes start at 1, so element 0 of the collection binds to placeholder 1.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.remote_usersAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(-224555163) { database.remoteUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUsersQueries.selectAll + database.remoteUsersQueries.selectTopApiCall +
        database.remoteUsersQueries.selectById + database.remoteTaskUsersQueries.selectTopApiCall }
  }

  public override fun deleteByProjectId(project_id: UUID?) {
    // In SQL, "project_id = NULL" never matches, so a null argument switches the operator to IS.
    // The text then varies with the argument, so no cache identifier is passed.
    driver.execute(null, """
    |DELETE
    |FROM remote_users
    |WHERE project_id ${if (project_id == null) "IS" else "="} ?
    """.trimMargin(), 1) {
      // A null project_id stays null and binds SQL NULL, pairing with the IS branch above.
      bindString(1, project_id?.let { database.remote_usersAdapter.project_idAdapter.encode(it) })
    }
    notifyQueries(-436079359) { database.remoteUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUsersQueries.selectAll + database.remoteUsersQueries.selectTopApiCall +
        database.remoteUsersQueries.selectById + database.remoteTaskUsersQueries.selectTopApiCall }
  }

  /**
   * Inserts one row with a caller-supplied id. Each nullable argument is bound as SQL NULL when it
   * is null.
   */
  public override fun insert(
    id: UUID,
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?
  ) {
    driver.execute(-1127348758, """
        |INSERT INTO remote_users (
        |    id,
        |    user_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    api_auth_token_for_sign_out_call,
        |    api_session_id_for_sign_out_call
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          // The UUID and ApiEvent values are turned into strings by the adapters, and decode
          // reverses this on read.
          bindString(1, database.remote_usersAdapter.idAdapter.encode(id))
          bindLong(2, user_id)
          bindString(3, project_id?.let { database.remote_usersAdapter.project_idAdapter.encode(it) })
          bindString(4, database.remote_usersAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          bindString(8, api_auth_token_for_sign_out_call)
          bindLong(9, api_session_id_for_sign_out_call)
        }
    notifyQueries(-1127348758) { database.remoteUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUsersQueries.selectAll + database.remoteUsersQueries.selectTopApiCall +
        database.remoteUsersQueries.selectById + database.remoteTaskUsersQueries.selectTopApiCall }
  }

  /**
   * Same columns and bindings as insert. With OR REPLACE, SQLite deletes any existing row that
   * violates a uniqueness constraint before inserting the new row, instead of failing.
   */
  public override fun insertOrReplace(
    id: UUID,
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?
  ) {
    driver.execute(757237895, """
        |INSERT OR REPLACE INTO remote_users (
        |    id,
        |    user_id,
        |    project_id,
        |    api_event,
        |    api_user_id,
        |    api_batch_number,
        |    json_string,
        |    api_auth_token_for_sign_out_call,
        |    api_session_id_for_sign_out_call
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, database.remote_usersAdapter.idAdapter.encode(id))
          bindLong(2, user_id)
          bindString(3, project_id?.let { database.remote_usersAdapter.project_idAdapter.encode(it) })
          bindString(4, database.remote_usersAdapter.api_eventAdapter.encode(api_event))
          bindLong(5, api_user_id)
          bindLong(6, api_batch_number)
          bindString(7, json_string)
          bindString(8, api_auth_token_for_sign_out_call)
          bindLong(9, api_session_id_for_sign_out_call)
        }
    notifyQueries(757237895) { database.remoteUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUsersQueries.selectAll + database.remoteUsersQueries.selectTopApiCall +
        database.remoteUsersQueries.selectById + database.remoteTaskUsersQueries.selectTopApiCall }
  }

  /**
   * id is the last parameter because its placeholder in the WHERE clause comes after the eight SET
   * placeholders. Bind positions 1 to 9 follow that textual order.
   */
  public override fun update(
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?,
    id: UUID
  ) {
    driver.execute(-782402566, """
    |UPDATE remote_users
    |SET
    |    user_id = ?,
    |    project_id = ?,
    |    api_event = ?,
    |    api_user_id = ?,
    |    api_batch_number = ?,
    |    json_string = ?,
    |    api_auth_token_for_sign_out_call = ?,
    |    api_session_id_for_sign_out_call = ?
    |WHERE id = ?
    """.trimMargin(), 9) {
          bindLong(1, user_id)
          bindString(2, project_id?.let { database.remote_usersAdapter.project_idAdapter.encode(it) })
          bindString(3, database.remote_usersAdapter.api_eventAdapter.encode(api_event))
          bindLong(4, api_user_id)
          bindLong(5, api_batch_number)
          bindString(6, json_string)
          bindString(7, api_auth_token_for_sign_out_call)
          bindLong(8, api_session_id_for_sign_out_call)
          // Binds the WHERE id; no row changes if no row has this id.
          bindString(9, database.remote_usersAdapter.idAdapter.encode(id))
        }
    notifyQueries(-782402566) { database.remoteUsersQueries.countPersistedApiCallsForLocalModelId +
        database.remoteUsersQueries.selectAll + database.remoteUsersQueries.selectTopApiCall +
        database.remoteUsersQueries.selectById + database.remoteTaskUsersQueries.selectTopApiCall }
  }

  /**
   * COUNT(*) always yields exactly one non-null row, so the non-null assertion on column 0 holds
   * even when the user has no rows (result 0).
   */
  public override fun countPersistedApiCallsForLocalModelId(user_id: Long): Query<Long> {
    return CountPersistedApiCallsForLocalModelIdQuery(user_id) { cursor ->
      cursor.getLong(0)!!
    }
  }

  /**
   * Picks the single row with the smallest api_batch_number among rows whose project_id is NULL or
   * absent from remote_projects. Rows whose project is still present there are held back. Example:
   * batch 1 with a project listed in remote_projects and batch 3 with a null project give batch 3.
   * With no eligible row, the query returns nothing. The generic mapper lets callers build any
   * type from the nine decoded columns.
   */
  public fun <T : Any> selectTopApiCall(mapper: (
    id: UUID,
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?,
  ) -> T): Query<T> = Query(1109272720, selectTopApiCall, driver, "RemoteUsers.sq",
      "selectTopApiCall", """
  |SELECT *
  |FROM remote_users
  |WHERE (project_id IS NULL OR project_id NOT IN (SELECT project_id FROM remote_projects))
  |ORDER BY api_batch_number
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      database.remote_usersAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getString(2)?.let { database.remote_usersAdapter.project_idAdapter.decode(it) },
      database.remote_usersAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  /**
   * Default overload that packs the nine columns into a Remote_users value.
   */
  public override fun selectTopApiCall(): Query<Remote_users> = selectTopApiCall { id, user_id,
      project_id, api_event, api_user_id, api_batch_number, json_string,
      api_auth_token_for_sign_out_call, api_session_id_for_sign_out_call ->
    Remote_users(
      id,
      user_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string,
      api_auth_token_for_sign_out_call,
      api_session_id_for_sign_out_call
    )
  }

  /**
   * SelectByIdQuery keeps the id, so each re-execution after a notification binds the same
   * argument. Columns 0, 1, 3, 4 and 5 are asserted non-null, matching the non-nullable mapper
   * parameters.
   */
  public fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.remote_usersAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getString(2)?.let { database.remote_usersAdapter.project_idAdapter.decode(it) },
      database.remote_usersAdapter.api_eventAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  /**
   * The lambda names its first parameter id_ to avoid shadowing the method's id argument.
   */
  public override fun selectById(id: UUID): Query<Remote_users> = selectById(id) { id_, user_id,
      project_id, api_event, api_user_id, api_batch_number, json_string,
      api_auth_token_for_sign_out_call, api_session_id_for_sign_out_call ->
    Remote_users(
      id_,
      user_id,
      project_id,
      api_event,
      api_user_id,
      api_batch_number,
      json_string,
      api_auth_token_for_sign_out_call,
      api_session_id_for_sign_out_call
    )
  }

  /**
   * Query bound to one user_id. Its superclass registers it in the
   * countPersistedApiCallsForLocalModelId listener list, so writes to remote_users trigger a
   * re-run.
   */
  internal inner class CountPersistedApiCallsForLocalModelIdQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countPersistedApiCallsForLocalModelId, mapper) {
    /**
     * Runs each time the query is executed or re-executed, and returns a fresh cursor that the
     * base Query reads through the mapper.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-733042894, """
    |SELECT COUNT(*) AS count
    |FROM remote_users
    |WHERE user_id = ?
    """.trimMargin(), 1) {
          bindLong(1, user_id)
        }

    /**
     * Label in the form file:queryName, which identifies the query in logs and debugging output.
     */
    public override fun toString(): String = "RemoteUsers.sq:countPersistedApiCallsForLocalModelId"
  }

  /**
   * Query bound to one row id and registered in the selectById listener list. Because id is unique
   * per call, at most one row is expected.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1559914911,
        """SELECT *
    |FROM remote_users
    |WHERE id = ?""".trimMargin(), 1) {
          // The id is encoded through the same adapter used by insert, so the stored and searched
          // strings match.
          bindString(1, database.remote_usersAdapter.idAdapter.encode(id))
        }

    public override fun toString(): String = "RemoteUsers.sq:selectById"
  }
}
