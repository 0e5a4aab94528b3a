/*
 * Reads and writes rows of the rfi_watchers table through a SqlDriver and converts UUID and
 * DateTime values with the column adapters held by the database object. Each write runs one SQL
 * statement and then calls notifyQueries. That call tells the live queries registered in this
 * class's listener lists, and in two lists owned by rfisQueries, to refresh. Reads go through
 * SelectByIdQuery, which registers in selectById and runs its SQL again each time it executes. The
 * mapper reads the columns by position.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import java.util.UUID

import net.cydalio.db.local.RfiWatchersQueries
import net.cydalio.db.local.Rfi_watchers

import org.joda.time.DateTime

/**
 * Lambdas here reuse the names of outer parameters, such as id in the select mapper, so the
 * shadowing warning is silenced for the whole class.
 */
@Suppress("NAME_SHADOWING")
internal class RfiWatchersQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), RfiWatchersQueries {
  /**
   * Live Query objects that list a listener add themselves to one of these lists, and
   * notifyQueries walks them after a write. A copy-on-write list lets queries register or
   * unregister while a notification is iterating.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveRfiWatchersForRfi: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every write in this class notifies the same five lists. Any of these queries could show a
   * changed watcher row, so they are all told to refresh.
   */
  override fun deleteAll() {
    // The number is the statement identifier for the driver's statement cache, and the same value
    // is passed to notifyQueries. A changed SQL text needs its own identifier.
    driver.execute(-1_827_239_237, """DELETE FROM rfi_watchers""", 0)
    notifyQueries(-1_827_239_237) {
      database.rfisQueries.selectFatRfis +
          database.rfisQueries.selectIdsForWatchedRfisForUserInProject +
          database.rfiWatchersQueries.selectById +
          database.rfiWatchersQueries.selectAll +
          database.rfiWatchersQueries.selectActiveRfiWatchersForRfi
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds the placeholder group from the count. For three ids it gives "(?, ?,
    // ?)", and the loop below binds indexes 1, 2 and 3.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement could be reused.
    driver.execute(null, """
    |DELETE
    |FROM rfi_watchers
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binding indexes are 1-based, so element 0 goes to placeholder 1.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.rfi_watchersAdapter.idAdapter.encode(id_))
      }
    }
    notifyQueries(665997691) {
      database.rfisQueries.selectFatRfis +
          database.rfisQueries.selectIdsForWatchedRfisForUserInProject +
          database.rfiWatchersQueries.selectById +
          database.rfiWatchersQueries.selectAll +
          database.rfiWatchersQueries.selectActiveRfiWatchersForRfi
    }
  }

  override fun deleteByProjectId(project_id: UUID) {
    // The project_id is encoded with the same adapter that insert uses, so the WHERE value matches
    // stored rows in the same format.
    driver.execute(12_996_247, """
    |DELETE
    |FROM rfi_watchers
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.rfi_watchersAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(12_996_247) {
      database.rfisQueries.selectFatRfis +
          database.rfisQueries.selectIdsForWatchedRfisForUserInProject +
          database.rfiWatchersQueries.selectById +
          database.rfiWatchersQueries.selectAll +
          database.rfiWatchersQueries.selectActiveRfiWatchersForRfi
    }
  }

  override fun insert(
    id: UUID,
    rfi_id: UUID,
    user_id: Long,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  ) {
    // The bind indexes below must follow this column list one to one. The selectById mapper also
    // reads the columns by position in this order.
    driver.execute(1_887_555_092, """
    |INSERT INTO rfi_watchers (
    |    id,
    |    rfi_id,
    |    user_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    deleted_at,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    project_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
      bindString(1, database.rfi_watchersAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_watchersAdapter.rfi_idAdapter.encode(rfi_id))
      bindLong(3, user_id)
      bindLong(4, creator_user_id)
      bindLong(5, last_editor_user_id)
      // A null deleted_at skips the adapter and binds SQL NULL. Every other DateTime is stored as
      // the Long its adapter returns.
      bindLong(6, deleted_at?.let { database.rfi_watchersAdapter.deleted_atAdapter.encode(it) })
      bindLong(7, database.rfi_watchersAdapter.created_atAdapter.encode(created_at))
      bindLong(8, database.rfi_watchersAdapter.updated_atAdapter.encode(updated_at))
      bindLong(9, database.rfi_watchersAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(10, database.rfi_watchersAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindString(11, database.rfi_watchersAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1_887_555_092) {
      database.rfisQueries.selectFatRfis +
          database.rfisQueries.selectIdsForWatchedRfisForUserInProject +
          database.rfiWatchersQueries.selectById +
          database.rfiWatchersQueries.selectAll +
          database.rfiWatchersQueries.selectActiveRfiWatchersForRfi
    }
  }

  override fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    user_id: Long,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  ) {
    // Unlike insert, a row that clashes on a unique key is replaced rather than raising an error.
    // SQLite deletes the old row and then inserts this one.
    driver.execute(1_732_005_789, """
    |INSERT OR REPLACE INTO rfi_watchers (
    |    id,
    |    rfi_id,
    |    user_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    deleted_at,
    |    created_at,
    |    updated_at,
    |    device_created_at,
    |    device_updated_at,
    |    project_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
      bindString(1, database.rfi_watchersAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_watchersAdapter.rfi_idAdapter.encode(rfi_id))
      bindLong(3, user_id)
      bindLong(4, creator_user_id)
      bindLong(5, last_editor_user_id)
      bindLong(6, deleted_at?.let { database.rfi_watchersAdapter.deleted_atAdapter.encode(it) })
      bindLong(7, database.rfi_watchersAdapter.created_atAdapter.encode(created_at))
      bindLong(8, database.rfi_watchersAdapter.updated_atAdapter.encode(updated_at))
      bindLong(9, database.rfi_watchersAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(10, database.rfi_watchersAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindString(11, database.rfi_watchersAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(1_732_005_789) {
      database.rfisQueries.selectFatRfis +
          database.rfisQueries.selectIdsForWatchedRfisForUserInProject +
          database.rfiWatchersQueries.selectById +
          database.rfiWatchersQueries.selectAll +
          database.rfiWatchersQueries.selectActiveRfiWatchersForRfi
    }
  }

  /**
   * The mapper receives decoded values in column order 0 to 10, so callers can build any type
   * without the Rfi_watchers class. A NULL in any column except deleted_at throws at the !!
   * assertion.
   */
  fun <T : Any> selectById(
    id: UUID,
    mapper: (
      id: UUID,
      rfi_id: UUID,
      user_id: Long,
      creator_user_id: Long,
      last_editor_user_id: Long,
      deleted_at: DateTime?,
      created_at: DateTime,
      updated_at: DateTime,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      project_id: UUID
    ) -> T
  ): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.rfi_watchersAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_watchersAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.rfi_watchersAdapter.deleted_atAdapter.decode(it) },
      database.rfi_watchersAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_watchersAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_watchersAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_watchersAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      database.rfi_watchersAdapter.project_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * Uses the generic overload with a mapper that just passes every value into the Rfi_watchers
   * constructor.
   */
  override fun selectById(id: UUID): Query<Rfi_watchers> = selectById(id) { id_, rfi_id, user_id,
      creator_user_id, last_editor_user_id, deleted_at, created_at, updated_at,
      device_created_at, device_updated_at, project_id ->
    Rfi_watchers(
      id_,
      rfi_id,
      user_id,
      creator_user_id,
      last_editor_user_id,
      deleted_at,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      project_id
    )
  }

  /**
   * The id parameter comes last so that its order matches the placeholders, because WHERE follows
   * the ten SET columns.
   */
  override fun update(
    rfi_id: UUID,
    user_id: Long,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID,
    id: UUID
  ) {
    driver.execute(-2_062_466_012, """
    |UPDATE rfi_watchers
    |SET
    |    rfi_id = ?,
    |    user_id = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?,
    |    deleted_at = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    project_id = ?
    |WHERE id = ?
    """.trimMargin(), 11) {
      bindString(1, database.rfi_watchersAdapter.rfi_idAdapter.encode(rfi_id))
      bindLong(2, user_id)
      bindLong(3, creator_user_id)
      bindLong(4, last_editor_user_id)
      bindLong(5, deleted_at?.let { database.rfi_watchersAdapter.deleted_atAdapter.encode(it) })
      bindLong(6, database.rfi_watchersAdapter.created_atAdapter.encode(created_at))
      bindLong(7, database.rfi_watchersAdapter.updated_atAdapter.encode(updated_at))
      bindLong(8, database.rfi_watchersAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(9, database.rfi_watchersAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindString(10, database.rfi_watchersAdapter.project_idAdapter.encode(project_id))
      // If id matches no row, the update changes nothing, but the notification below still fires.
      bindString(11, database.rfi_watchersAdapter.idAdapter.encode(id))
    }
    notifyQueries(-2_062_466_012) {
      database.rfisQueries.selectFatRfis +
          database.rfisQueries.selectIdsForWatchedRfisForUserInProject +
          database.rfiWatchersQueries.selectById +
          database.rfiWatchersQueries.selectAll +
          database.rfiWatchersQueries.selectActiveRfiWatchersForRfi
    }
  }

  /**
   * Passing the selectById list to Query is what registers this query for the notifications sent
   * by the writes above. The id stays fixed, so each execution binds the same value.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs again on every execute, so results reflect the table at that moment rather than at the
     * time the query was built.
     */
    override fun execute(): SqlCursor = driver.executeQuery(64_621_769, """
    |SELECT *
    |FROM rfi_watchers
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.rfi_watchersAdapter.idAdapter.encode(id))
    }

    /**
     * This label names the query in logs and debug output in place of the default object text.
     */
    override fun toString(): String = "RfiWatchers.sq:selectById"
  }
}
