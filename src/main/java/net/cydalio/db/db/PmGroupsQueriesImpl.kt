/*
 * Stores and reads rows of the pm_groups table through a SQLDelight SqlDriver, converting UUID and
 * DateTime values with the column adapters held by the database. Each write runs one SQL statement
 * and then calls notifyQueries. That call passes the listener lists of this class and of the rfis
 * queries' selectFatRfis, so any live query watching those lists re-runs. The two read queries are
 * inner classes that share the driver and adapters of the outer instance. Each one is tied to its
 * own listener list, so the writes below can reach it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.PmGroupsQueries
import net.cydalio.db.local.Pm_groups
import org.joda.time.DateTime

internal class PmGroupsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PmGroupsQueries {
  /**
   * Listener lists: a query built on one of these lists adds itself to it when it gains a
   * listener, and the writes pass the lists to notifyQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActivePmGroupsIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The statement has no bound arguments, so the argument count is 0 and no binder is given.
    driver.execute(2048594584, """DELETE FROM pm_groups""", 0)
    notifyQueries(2048594584) {
      database.rfisQueries.selectFatRfis +
          database.pmGroupsQueries.selectActivePmGroupsIn +
          database.pmGroupsQueries.selectById +
          database.pmGroupsQueries.selectAll
    }
  }

  /**
   * Removes every row whose id is in the collection, with one placeholder per element.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the parenthesised placeholder list for the IN clause, with one
    // question mark per id, so three ids give three placeholders.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the collection size, so one cached
    // prepared statement could not serve every call.
    driver.execute(null, """
    |DELETE
    |FROM pm_groups
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binding indexes start at 1, so element 0 goes to placeholder 1. Each UUID is encoded by
      // the id adapter, so it must match the encoding insert used for that column.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.pm_groupsAdapter.idAdapter.encode(id_))
      }
    }
    // The notify identifier is a fixed number even though the statement itself ran without one.
    notifyQueries(1605654040) {
      database.rfisQueries.selectFatRfis +
          database.pmGroupsQueries.selectActivePmGroupsIn +
          database.pmGroupsQueries.selectById +
          database.pmGroupsQueries.selectAll
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1184388748, """
        |DELETE
        |FROM pm_groups
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      // project_id goes through the same adapter used when rows are inserted, so the equality
      // match compares values encoded the same way.
      bindString(1, database.pm_groupsAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1184388748) {
      database.rfisQueries.selectFatRfis +
          database.pmGroupsQueries.selectActivePmGroupsIn +
          database.pmGroupsQueries.selectById +
          database.pmGroupsQueries.selectAll
    }
  }

  override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    code: String,
    name: String
  ) {
    // The eleven placeholders are filled by position, so the bind indexes below must follow the
    // column list in this exact order.
    driver.execute(848075607, """
        |INSERT INTO pm_groups (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    code,
        |    name
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      bindString(1, database.pm_groupsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // A nullable timestamp becomes SQL NULL when absent, because the let block is skipped and
      // bindLong receives null. Present values are encoded to a Long by their adapter.
      bindLong(4, created_at?.let { database.pm_groupsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.pm_groupsAdapter.updated_atAdapter.encode(it) })
      // The device timestamps are required, so they are encoded without a null check.
      bindLong(6, database.pm_groupsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.pm_groupsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.pm_groupsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.pm_groupsAdapter.idAdapter.encode(id))
      bindString(10, code)
      bindString(11, name)
    }
    notifyQueries(848075607) {
      database.rfisQueries.selectFatRfis +
          database.pmGroupsQueries.selectActivePmGroupsIn +
          database.pmGroupsQueries.selectById +
          database.pmGroupsQueries.selectAll
    }
  }

  /**
   * This has the same column order and binding as insert. SQLite's INSERT OR REPLACE first deletes
   * any existing row that would break a uniqueness constraint, then inserts the new one.
   */
  override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    code: String,
    name: String
  ) {
    driver.execute(255901114, """
        |INSERT OR REPLACE INTO pm_groups (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    code,
        |    name
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      bindString(1, database.pm_groupsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.pm_groupsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.pm_groupsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.pm_groupsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.pm_groupsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.pm_groupsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, database.pm_groupsAdapter.idAdapter.encode(id))
      bindString(10, code)
      bindString(11, name)
    }
    notifyQueries(255901114) {
      database.rfisQueries.selectFatRfis +
          database.pmGroupsQueries.selectActivePmGroupsIn +
          database.pmGroupsQueries.selectById +
          database.pmGroupsQueries.selectAll
    }
  }

  /**
   * Reads columns by position, 0 to 10, which assumes SELECT * returns them in the same order as
   * the column list used by insert. A NULL in a column read with !! throws a NullPointerException
   * when the row is mapped.
   */
  fun <T : Any> selectActivePmGroupsIn(project_id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    code: String,
    name: String
  ) -> T): Query<T> = SelectActivePmGroupsInQuery(project_id) { cursor ->
    mapper(
      database.pm_groupsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.pm_groupsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.pm_groupsAdapter.updated_atAdapter.decode(it) },
      database.pm_groupsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.pm_groupsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.pm_groupsAdapter.deleted_atAdapter.decode(it) },
      database.pm_groupsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10)!!
    )
  }

  /**
   * Convenience overload that maps each row straight into a Pm_groups value. Its project_id_
   * parameter avoids shadowing the function's own project_id argument.
   */
  override fun selectActivePmGroupsIn(project_id: UUID): Query<Pm_groups> = selectActivePmGroupsIn(project_id) { project_id_, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id, code, name ->
    Pm_groups(
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      code,
      name
    )
  }

  /**
   * Uses the same positional decoding as selectActivePmGroupsIn, but filters on the id column
   * instead.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    code: String,
    name: String
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.pm_groupsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.pm_groupsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.pm_groupsAdapter.updated_atAdapter.decode(it) },
      database.pm_groupsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.pm_groupsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.pm_groupsAdapter.deleted_atAdapter.decode(it) },
      database.pm_groupsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getString(10)!!
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the id argument being queried.
   */
  override fun selectById(id: UUID): Query<Pm_groups> = selectById(id) { project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at, id_, code, name ->
    Pm_groups(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      code,
      name
    )
  }

  /**
   * Unlike insert, id comes last here, because it fills the WHERE placeholder that follows the SET
   * list. If no row has that id, the statement changes nothing but notifyQueries still runs.
   */
  override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    code: String,
    name: String,
    id: UUID
  ) {
    driver.execute(1193021799, """
        |UPDATE pm_groups
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    code = ?,
        |    name = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
      bindString(1, database.pm_groupsAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let { database.pm_groupsAdapter.created_atAdapter.encode(it) })
      bindLong(5, updated_at?.let { database.pm_groupsAdapter.updated_atAdapter.encode(it) })
      bindLong(6, database.pm_groupsAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.pm_groupsAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let { database.pm_groupsAdapter.deleted_atAdapter.encode(it) })
      bindString(9, code)
      bindString(10, name)
      // Index 11 matches the single WHERE placeholder, after the ten SET placeholders.
      bindString(11, database.pm_groupsAdapter.idAdapter.encode(id))
    }
    notifyQueries(1193021799) {
      database.rfisQueries.selectFatRfis +
          database.pmGroupsQueries.selectActivePmGroupsIn +
          database.pmGroupsQueries.selectById +
          database.pmGroupsQueries.selectAll
    }
  }

  /**
   * Passing selectActivePmGroupsIn to the Query constructor links this query to that list, which
   * every write in this class notifies.
   */
  internal inner class SelectActivePmGroupsInQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActivePmGroupsIn, mapper) {
    /**
     * execute runs again on every evaluation, so a re-run after a notification sees the current
     * table contents.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-370307946, """
    |SELECT *
    |FROM pm_groups
    |WHERE deleted_at IS NULL AND
    |    project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.pm_groupsAdapter.project_idAdapter.encode(project_id))
    }

    /**
     * A fixed label naming the query, without its argument values.
     */
    override fun toString(): String = "PmGroups.sq:selectActivePmGroupsIn"
  }

  /**
   * This query is linked to the selectById list, so the writes above reach it in the same way.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The id is encoded with the same adapter used for writes, so the lookup compares values
     * stored in the same form.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-43614068, """
    |SELECT *
    |FROM pm_groups
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.pm_groupsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "PmGroups.sq:selectById"
  }
}
