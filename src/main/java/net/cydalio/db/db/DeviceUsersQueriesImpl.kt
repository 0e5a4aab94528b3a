/*
 * Reads and writes rows of the device_users table through a SqlDriver, turning each row into a
 * Device_users value or into any type a caller's mapper builds. Read methods return Query objects
 * whose cursor mappers take the ten columns by position and decode the typed ones through the
 * adapters on the database object. Write methods encode the same values through those adapters
 * before binding them. Each write then calls notifyQueries with the four listener lists reached
 * through database.deviceUsersQueries, so every live query built here re-runs after any change to
 * the table.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import net.cydalio.db.local.DeviceUsersQueries
import net.cydalio.db.local.Device_users
import net.cydalio.models.DeviceUser
import net.cydalio.models.TargetBackendId
import net.cydalio.models.User

import org.joda.time.DateTime

/**
 * Extends TransacterImpl so writes can run inside transaction blocks and can call notifyQueries.
 * The database reference serves two purposes: it supplies the column adapters, and it gives access
 * to the listener lists when a write notifies.
 */
internal class DeviceUsersQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), DeviceUsersQueries {
  // Live queries that get notified whenever device_users changes
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the listeners of every SelectByIdQuery, whatever its user_id, so a write to any row
   * re-runs all of them, not only the one for the changed id.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Passed to each Query built by findLastSignInUserId, so a listener added to that query is
   * stored in this list.
   */
  internal val findLastSignInUserId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Passed to each Query built by findLastSignInUserIdExcludingInvalidatedUsers, so a listener
   * added to that query is stored here and is re-run by every write.
   */
  internal val findLastSignInUserIdExcludingInvalidatedUsers: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * Maps each row straight into Device_users, argument for argument. The lambda names its first
   * parameter user_id_ so that it does not shadow the method's user_id argument.
   */
  override fun selectById(user_id: Long): Query<Device_users> = selectById(user_id) { user_id_,
      session_id, auth_token, access_token, auth0_client_id, account_primary_region, data_regions,
      auth_token_acquired_at, authentication_locally_invalidated_at, email_confirmation_status ->
    Device_users(
      user_id_,
      session_id,
      auth_token,
      access_token,
      auth0_client_id,
      account_primary_region,
      data_regions,
      auth_token_acquired_at,
      authentication_locally_invalidated_at,
      email_confirmation_status
    )
  }

  /**
   * Wraps the mapper in a SelectByIdQuery bound to user_id. The mapper reads columns 0 to 9 by
   * position, so the table's column order under SELECT * must match this parameter order. The
   * non-null columns use !!, which throws if a stored value is null. Column 8 is decoded only when
   * present, so a row whose authentication_locally_invalidated_at is NULL gives the mapper null.
   */
  fun <T : Any> selectById(user_id: Long,
      mapper: (
    user_id: Long,
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: User.EmailConfirmationStatus
  ) -> T
  ): Query<T> = SelectByIdQuery(user_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      database.device_usersAdapter.account_primary_regionAdapter.decode(cursor.getString(5)!!),
      database.device_usersAdapter.data_regionsAdapter.decode(cursor.getString(6)!!),
      database.device_usersAdapter.auth_token_acquired_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.device_usersAdapter.authentication_locally_invalidated_atAdapter.decode(it) },
      database.device_usersAdapter.email_confirmation_statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * Returns at most one Device_users, the row chosen by the query below.
   */
  override fun findLastSignInUserId(): Query<Device_users> = findLastSignInUserId { user_id,
      session_id, auth_token, access_token, auth0_client_id, account_primary_region, data_regions,
      auth_token_acquired_at, authentication_locally_invalidated_at, email_confirmation_status ->
    Device_users(
      user_id,
      session_id,
      auth_token,
      access_token,
      auth0_client_id,
      account_primary_region,
      data_regions,
      auth_token_acquired_at,
      authentication_locally_invalidated_at,
      email_confirmation_status
    )
  }

  /**
   * Orders rows by the encoded Long that the auth_token_acquired_at adapter stores, newest first,
   * and keeps one. For example, rows stored with 100 and 250 give the 250 row. An empty table
   * gives an empty result. When two rows store the same value, SQLite does not define which of
   * them comes first.
   */
  fun <T : Any> findLastSignInUserId(mapper: (
    user_id: Long,
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: User.EmailConfirmationStatus
  ) -> T): Query<T> = Query(-512346216, findLastSignInUserId, driver, "DeviceUsers.sq",
      "findLastSignInUserId", """
  |SELECT *
  |FROM device_users
  |ORDER BY auth_token_acquired_at DESC
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      database.device_usersAdapter.account_primary_regionAdapter.decode(cursor.getString(5)!!),
      database.device_usersAdapter.data_regionsAdapter.decode(cursor.getString(6)!!),
      database.device_usersAdapter.auth_token_acquired_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.device_usersAdapter.authentication_locally_invalidated_atAdapter.decode(it) },
      database.device_usersAdapter.email_confirmation_statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * Same mapping into Device_users as findLastSignInUserId, applied to the filtered query below.
   */
  override fun findLastSignInUserIdExcludingInvalidatedUsers(): Query<Device_users> =
      findLastSignInUserIdExcludingInvalidatedUsers { user_id, session_id, auth_token, access_token,
      auth0_client_id, account_primary_region, data_regions, auth_token_acquired_at,
      authentication_locally_invalidated_at, email_confirmation_status ->
    Device_users(
      user_id,
      session_id,
      auth_token,
      access_token,
      auth0_client_id,
      account_primary_region,
      data_regions,
      auth_token_acquired_at,
      authentication_locally_invalidated_at,
      email_confirmation_status
    )
  }

  /**
   * Applies the same newest-first ordering, but only to rows whose
   * authentication_locally_invalidated_at is NULL. If every row has been invalidated, the result
   * is empty even though findLastSignInUserId would still return a row.
   */
  fun <T : Any> findLastSignInUserIdExcludingInvalidatedUsers(mapper: (
    user_id: Long,
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: User.EmailConfirmationStatus
  ) -> T): Query<T> = Query(102029950, findLastSignInUserIdExcludingInvalidatedUsers, driver,
      "DeviceUsers.sq",
      "findLastSignInUserIdExcludingInvalidatedUsers", """
  |SELECT *
  |FROM device_users
  |WHERE authentication_locally_invalidated_at IS NULL
  |ORDER BY auth_token_acquired_at DESC
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      database.device_usersAdapter.account_primary_regionAdapter.decode(cursor.getString(5)!!),
      database.device_usersAdapter.data_regionsAdapter.decode(cursor.getString(6)!!),
      database.device_usersAdapter.auth_token_acquired_atAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)?.let { database.device_usersAdapter.authentication_locally_invalidated_atAdapter.decode(it) },
      database.device_usersAdapter.email_confirmation_statusAdapter.decode(cursor.getString(9)!!)
    )
  }

  /**
   * Uses a plain INSERT, so a row that breaks a table constraint makes the statement fail instead
   * of overwriting the existing row. insertOrReplace below overwrites instead.
   */
  override fun insert(
    user_id: Long,
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: User.EmailConfirmationStatus
  ) {
    driver.execute(1354431962, """
        |INSERT INTO device_users (
        |    user_id,
        |    session_id,
        |    auth_token,
        |    access_token,
        |    auth0_client_id,
        |    account_primary_region,
        |    data_regions,
        |    auth_token_acquired_at,
        |    authentication_locally_invalidated_at,
        |    email_confirmation_status
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          // Bind indexes start at 1 and follow the column list above. Nullable arguments such as
          // session_id and access_token bind SQL NULL when they are null.
          bindLong(1, user_id)
          bindLong(2, session_id)
          bindString(3, auth_token)
          bindString(4, access_token)
          bindString(5, auth0_client_id)
          bindString(6, database.device_usersAdapter.account_primary_regionAdapter.encode(account_primary_region))
          bindString(7, database.device_usersAdapter.data_regionsAdapter.encode(data_regions))
          bindLong(8, database.device_usersAdapter.auth_token_acquired_atAdapter.encode(auth_token_acquired_at))
          // The timestamp is encoded only when present; otherwise NULL is bound. That NULL is the
          // value the excluding query filters on.
          bindLong(9, authentication_locally_invalidated_at?.let { database.device_usersAdapter.authentication_locally_invalidated_atAdapter.encode(it) })
          bindString(10, database.device_usersAdapter.email_confirmation_statusAdapter.encode(email_confirmation_status))
        }
    // Runs after the statement, so re-running listeners see the new row. Inside a transaction,
    // TransacterImpl holds the notification until the transaction commits.
    notifyQueries(1354431962, {database.deviceUsersQueries.selectById + database.deviceUsersQueries.findLastSignInUserId + database.deviceUsersQueries.findLastSignInUserIdExcludingInvalidatedUsers + database.deviceUsersQueries.selectAll})
  }

  /**
   * On a constraint conflict, SQLite deletes the conflicting row and inserts this one in its
   * place. All ten columns are supplied, so the new row is fully specified.
   */
  override fun insertOrReplace(
    user_id: Long,
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: User.EmailConfirmationStatus
  ) {
    driver.execute(599096983, """
        |INSERT OR REPLACE INTO device_users (
        |    user_id,
        |    session_id,
        |    auth_token,
        |    access_token,
        |    auth0_client_id,
        |    account_primary_region,
        |    data_regions,
        |    auth_token_acquired_at,
        |    authentication_locally_invalidated_at,
        |    email_confirmation_status
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindLong(1, user_id)
          bindLong(2, session_id)
          bindString(3, auth_token)
          bindString(4, access_token)
          bindString(5, auth0_client_id)
          bindString(6, database.device_usersAdapter.account_primary_regionAdapter.encode(account_primary_region))
          bindString(7, database.device_usersAdapter.data_regionsAdapter.encode(data_regions))
          bindLong(8, database.device_usersAdapter.auth_token_acquired_atAdapter.encode(auth_token_acquired_at))
          bindLong(9, authentication_locally_invalidated_at?.let { database.device_usersAdapter.authentication_locally_invalidated_atAdapter.encode(it) })
          bindString(10, database.device_usersAdapter.email_confirmation_statusAdapter.encode(email_confirmation_status))
        }
    notifyQueries(599096983, {database.deviceUsersQueries.selectById + database.deviceUsersQueries.findLastSignInUserId + database.deviceUsersQueries.findLastSignInUserIdExcludingInvalidatedUsers + database.deviceUsersQueries.selectAll})
  }

  /**
   * user_id comes last because it binds the WHERE placeholder at index 10, after the nine SET
   * values. If no row has that id, nothing changes, but the listeners are still notified.
   */
  override fun update(
    session_id: Long?,
    auth_token: String,
    access_token: String?,
    auth0_client_id: String?,
    account_primary_region: TargetBackendId,
    data_regions: DeviceUser.DataRegions,
    auth_token_acquired_at: DateTime,
    authentication_locally_invalidated_at: DateTime?,
    email_confirmation_status: User.EmailConfirmationStatus,
    user_id: Long
  ) {
    driver.execute(1699378154, """
        |UPDATE device_users
        |SET
        |    session_id = ?,
        |    auth_token = ?,
        |    access_token = ?,
        |    auth0_client_id = ?,
        |    account_primary_region = ?,
        |    data_regions = ?,
        |    auth_token_acquired_at = ?,
        |    authentication_locally_invalidated_at = ?,
        |    email_confirmation_status = ?
        |WHERE user_id = ?
        """.trimMargin(), 10) {
          // Indexes 1 to 9 follow the SET order, so a new column added to the SET list shifts
          // every later index.
          bindLong(1, session_id)
          bindString(2, auth_token)
          bindString(3, access_token)
          bindString(4, auth0_client_id)
          bindString(5, database.device_usersAdapter.account_primary_regionAdapter.encode(account_primary_region))
          bindString(6, database.device_usersAdapter.data_regionsAdapter.encode(data_regions))
          bindLong(7, database.device_usersAdapter.auth_token_acquired_atAdapter.encode(auth_token_acquired_at))
          bindLong(8, authentication_locally_invalidated_at?.let { database.device_usersAdapter.authentication_locally_invalidated_atAdapter.encode(it) })
          bindString(9, database.device_usersAdapter.email_confirmation_statusAdapter.encode(email_confirmation_status))
          bindLong(10, user_id)
        }
    notifyQueries(1699378154, {database.deviceUsersQueries.selectById + database.deviceUsersQueries.findLastSignInUserId + database.deviceUsersQueries.findLastSignInUserIdExcludingInvalidatedUsers + database.deviceUsersQueries.selectAll})
  }

  /**
   * Builds the IN list to match the collection size. For three ids, createArguments yields (?, ?,
   * ?), and indexes 1 to 3 are bound in iteration order. Because the SQL text changes with the
   * count, execute receives a null identifier and the statement is not cached. A duplicate id
   * simply matches the same row again.
   */
  override fun deleteByIds(user_id: Collection<Long>) {
    val user_idIndexes = createArguments(count = user_id.size)
    driver.execute(null, """
    |DELETE
    |FROM device_users
    |WHERE user_id IN $user_idIndexes
    """.trimMargin(), user_id.size) {
      user_id.forEachIndexed { index, user_id_ ->
        bindLong(index + 1, user_id_)
      }
    }
    // Notifies all four listener lists whether or not any row was removed, including when the
    // collection matched nothing.
    notifyQueries(146673013, {database.deviceUsersQueries.selectById + database.deviceUsersQueries.findLastSignInUserId + database.deviceUsersQueries.findLastSignInUserIdExcludingInvalidatedUsers + database.deviceUsersQueries.selectAll})
  }

  /**
   * Removes every row. There are no placeholders, so the bind count is 0.
   */
  override fun deleteAll() {
    driver.execute(-1309344459, """DELETE FROM device_users""", 0)
    // After this runs, re-running listeners find empty results; the two last-sign-in queries then
    // return no row.
    notifyQueries(-1309344459, {database.deviceUsersQueries.selectById + database.deviceUsersQueries.findLastSignInUserId + database.deviceUsersQueries.findLastSignInUserIdExcludingInvalidatedUsers + database.deviceUsersQueries.selectAll})
  }

  /**
   * An inner class so it can use the outer driver. Passing selectById to the Query base stores
   * this query's listeners in the list that every write notifies. execute runs the statement again
   * on each read, binding this instance's user_id.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1060509297, """
    |SELECT *
    |FROM device_users
    |WHERE user_id = ?
    """.trimMargin(), 1) {
      bindLong(1, user_id)
    }

    /**
     * Label shown when the query is printed; it names the source file and query rather than the
     * bound id.
     */
    override fun toString(): String = "DeviceUsers.sq:selectById"
  }
}
