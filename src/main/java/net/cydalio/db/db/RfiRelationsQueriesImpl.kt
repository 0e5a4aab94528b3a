/*
 * Maps rows of the rfi_relations table to and from Kotlin values through a SqlDriver, turning
 * domain types into column values and back via the adapters held on `database`. Each write method
 * binds its arguments, runs one SQL statement, then calls notifyQueries with the five listener
 * lists reached through database.rfiRelationsQueries, so any live Query built from those lists can
 * re-read. Read methods return Query objects whose inner classes run their SELECT only when
 * executed and hand each cursor row to a mapper. The public read overloads wrap the generic mapper
 * versions to build the row classes Rfi_relations, SelectActiveFatRfiRelationsForRfi1Id and
 * SelectActiveFatRfiRelationsForRfi2Id.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.RfiRelationsQueries
import net.cydalio.db.local.Rfi_relations
import net.cydalio.db.local.SelectActiveFatRfiRelationsForRfi1Id
import net.cydalio.db.local.SelectActiveFatRfiRelationsForRfi2Id
import net.cydalio.models.Rfi
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl, which supplies notifyQueries and createArguments and lets these
 * statements run inside transactions.
 */
internal class RfiRelationsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RfiRelationsQueries {
  /**
   * Listener list for queries of this name; copyOnWriteList lets listeners be added or removed
   * while notifyQueries iterates over it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every write method notifies this list along with the other four.
   */
  internal val selectActiveRfiRelationsIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each SelectActiveFatRfiRelationsForRfi1IdQuery is constructed with this list, so writes that
   * notify it reach those queries.
   */
  internal val selectActiveFatRfiRelationsForRfi1Id: MutableList<Query<*>> = copyOnWriteList()

  internal val selectActiveFatRfiRelationsForRfi2Id: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, soft-deleted ones included, since there is no WHERE clause; no parameters
   * are bound, hence the count of 0.
   */
  override fun deleteAll() {
    driver.execute(448202535, """DELETE FROM rfi_relations""", 0)
    // Notification comes after the statement has run, so listeners re-read the already changed
    // table.
    notifyQueries(448202535) {
      database.rfiRelationsQueries.selectAll +
          database.rfiRelationsQueries.selectActiveRfiRelationsIn +
          database.rfiRelationsQueries.selectById +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id
    }
  }

  /**
   * createArguments builds one placeholder per id, so three ids give WHERE id IN (?, ?, ?) with
   * the ids bound at positions 1, 2 and 3 in iteration order.
   */
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the statement text changes with the number of ids, unlike the
    // fixed statements elsewhere.
    driver.execute(null, """
    |DELETE
    |FROM rfi_relations
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // Parameter positions start at 1, hence index + 1.
          id.forEachIndexed { index, id_ ->
            bindString(index + 1, database.rfi_relationsAdapter.idAdapter.encode(id_))
          }
        }
    notifyQueries(1227186919) {
      database.rfiRelationsQueries.selectAll +
          database.rfiRelationsQueries.selectActiveRfiRelationsIn +
          database.rfiRelationsQueries.selectById +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id
    }
  }

  /**
   * A hard delete of all rows for the project, whatever their deleted_at value.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1693868285, """
        |DELETE
        |FROM rfi_relations
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.rfi_relationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1693868285) {
      database.rfiRelationsQueries.selectAll +
          database.rfiRelationsQueries.selectActiveRfiRelationsIn +
          database.rfiRelationsQueries.selectById +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id
    }
  }

  /**
   * Uses a plain INSERT, so a row that breaks a table constraint makes the call fail instead of
   * replacing the existing row.
   */
  override fun insert(
    id: UUID,
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  ) {
    driver.execute(900499752, """
        |INSERT INTO rfi_relations (
        |    id,
        |    rfi_1,
        |    rfi_2,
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
          // Bind positions follow the column list above; reordering either one without the other
          // stores values in the wrong columns.
          bindString(1, database.rfi_relationsAdapter.idAdapter.encode(id))
          bindString(2, database.rfi_relationsAdapter.rfi_1Adapter.encode(rfi_1))
          bindString(3, database.rfi_relationsAdapter.rfi_2Adapter.encode(rfi_2))
          bindLong(4, creator_user_id)
          bindLong(5, last_editor_user_id)
          // A null deleted_at binds SQL NULL, which is the state the active queries below require
          // for a row to be returned.
          bindLong(6, deleted_at?.let { database.rfi_relationsAdapter.deleted_atAdapter.encode(it) })
          bindLong(7, database.rfi_relationsAdapter.created_atAdapter.encode(created_at))
          bindLong(8, database.rfi_relationsAdapter.updated_atAdapter.encode(updated_at))
          bindLong(9, database.rfi_relationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(10, database.rfi_relationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(11, database.rfi_relationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(900499752) {
      database.rfiRelationsQueries.selectAll +
          database.rfiRelationsQueries.selectActiveRfiRelationsIn +
          database.rfiRelationsQueries.selectById +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id
    }
  }

  /**
   * Same bindings as insert, but on a constraint conflict SQLite removes the conflicting row and
   * inserts this one, so the call serves as an upsert.
   */
  override fun insertOrReplace(
    id: UUID,
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  ) {
    driver.execute(-1934570743, """
        |INSERT OR REPLACE INTO rfi_relations (
        |    id,
        |    rfi_1,
        |    rfi_2,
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
          bindString(1, database.rfi_relationsAdapter.idAdapter.encode(id))
          bindString(2, database.rfi_relationsAdapter.rfi_1Adapter.encode(rfi_1))
          bindString(3, database.rfi_relationsAdapter.rfi_2Adapter.encode(rfi_2))
          bindLong(4, creator_user_id)
          bindLong(5, last_editor_user_id)
          bindLong(6, deleted_at?.let { database.rfi_relationsAdapter.deleted_atAdapter.encode(it) })
          bindLong(7, database.rfi_relationsAdapter.created_atAdapter.encode(created_at))
          bindLong(8, database.rfi_relationsAdapter.updated_atAdapter.encode(updated_at))
          bindLong(9, database.rfi_relationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(10, database.rfi_relationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(11, database.rfi_relationsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-1934570743) {
      database.rfiRelationsQueries.selectAll +
          database.rfiRelationsQueries.selectActiveRfiRelationsIn +
          database.rfiRelationsQueries.selectById +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id
    }
  }

  /**
   * Reads columns 0 to 10 as the rfi_relations fields in the order listed and 11 to 14 as the
   * joined rfis aliases; the !! calls throw if a required column comes back NULL, while the last
   * four stay nullable because the outer join yields NULLs when no rfis row matches rfi_2.
   */
  fun <T : Any> selectActiveFatRfiRelationsForRfi1Id(rfi_1: UUID,
      mapper: (
    id: UUID,
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID,
    rfi_name: String?,
    rfi_company_code: String?,
    rfi_number: Long?,
    rfi_status: Rfi.Status?
  ) -> T): Query<T> =
      SelectActiveFatRfiRelationsForRfi1IdQuery(rfi_1) { cursor ->
    mapper(
      database.rfi_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_relationsAdapter.rfi_1Adapter.decode(cursor.getString(1)!!),
      database.rfi_relationsAdapter.rfi_2Adapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.rfi_relationsAdapter.deleted_atAdapter.decode(it) },
      database.rfi_relationsAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_relationsAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_relationsAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_relationsAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      database.rfi_relationsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getString(14)?.let { database.rfisAdapter.statusAdapter.decode(it) }
    )
  }

  /**
   * Mirror of the rfi_1 variant: rows are filtered on rfi_2 and the joined rfis columns describe
   * the rfi_1 side, so callers get details of the other end of each relation.
   */
  fun <T : Any> selectActiveFatRfiRelationsForRfi2Id(rfi_2: UUID,
      mapper: (
    id: UUID,
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID,
    rfi_name: String?,
    rfi_company_code: String?,
    rfi_number: Long?,
    rfi_status: Rfi.Status?
  ) -> T): Query<T> =
      SelectActiveFatRfiRelationsForRfi2IdQuery(rfi_2) { cursor ->
    mapper(
      database.rfi_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_relationsAdapter.rfi_1Adapter.decode(cursor.getString(1)!!),
      database.rfi_relationsAdapter.rfi_2Adapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.rfi_relationsAdapter.deleted_atAdapter.decode(it) },
      database.rfi_relationsAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_relationsAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_relationsAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_relationsAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      database.rfi_relationsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getString(14)?.let { database.rfisAdapter.statusAdapter.decode(it) }
    )
  }

  /**
   * No deleted_at filter here, so soft-deleted rows are returned too.
   */
  fun <T : Any> selectById(id: UUID,
      mapper: (
    id: UUID,
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  ) -> T): Query<T> =
      SelectByIdQuery(id) { cursor ->
    mapper(
      database.rfi_relationsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_relationsAdapter.rfi_1Adapter.decode(cursor.getString(1)!!),
      database.rfi_relationsAdapter.rfi_2Adapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { database.rfi_relationsAdapter.deleted_atAdapter.decode(it) },
      database.rfi_relationsAdapter.created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_relationsAdapter.updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_relationsAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_relationsAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      database.rfi_relationsAdapter.project_idAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * id comes last because it binds to the WHERE placeholder at position 11; an id that matches no
   * row changes nothing, yet the listeners are still notified.
   */
  override fun update(
    rfi_1: UUID,
    rfi_2: UUID,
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
    // Every column except id is overwritten, so callers must pass the full current row, not only
    // the changed fields.
    driver.execute(1245445944, """
        |UPDATE rfi_relations
        |SET
        |    rfi_1 = ?,
        |    rfi_2 = ?,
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
          bindString(1, database.rfi_relationsAdapter.rfi_1Adapter.encode(rfi_1))
          bindString(2, database.rfi_relationsAdapter.rfi_2Adapter.encode(rfi_2))
          bindLong(3, creator_user_id)
          bindLong(4, last_editor_user_id)
          // Passing a DateTime here soft-deletes the row, which drops it from both active queries;
          // passing null restores it.
          bindLong(5, deleted_at?.let { database.rfi_relationsAdapter.deleted_atAdapter.encode(it) })
          bindLong(6, database.rfi_relationsAdapter.created_atAdapter.encode(created_at))
          bindLong(7, database.rfi_relationsAdapter.updated_atAdapter.encode(updated_at))
          bindLong(8, database.rfi_relationsAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(9, database.rfi_relationsAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindString(10, database.rfi_relationsAdapter.project_idAdapter.encode(project_id))
          bindString(11, database.rfi_relationsAdapter.idAdapter.encode(id))
        }
    notifyQueries(1245445944) {
      database.rfiRelationsQueries.selectAll +
          database.rfiRelationsQueries.selectActiveRfiRelationsIn +
          database.rfiRelationsQueries.selectById +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi1Id +
          database.rfiRelationsQueries.selectActiveFatRfiRelationsForRfi2Id
    }
  }

  /**
   * Builds the row class from the mapped values; rfi_1_ only avoids clashing with the method
   * parameter rfi_1.
   */
  override fun selectActiveFatRfiRelationsForRfi1Id(rfi_1: UUID):
      Query<SelectActiveFatRfiRelationsForRfi1Id> =
      selectActiveFatRfiRelationsForRfi1Id(rfi_1) { id, rfi_1_, rfi_2, creator_user_id,
      last_editor_user_id, deleted_at, created_at, updated_at, device_created_at,
      device_updated_at, project_id, rfi_name, rfi_company_code, rfi_number, rfi_status ->
    SelectActiveFatRfiRelationsForRfi1Id(
      id,
      rfi_1_,
      rfi_2,
      creator_user_id,
      last_editor_user_id,
      deleted_at,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      project_id,
      rfi_name,
      rfi_company_code,
      rfi_number,
      rfi_status
    )
  }

  /**
   * Same as the rfi_1 overload with the roles swapped; rfi_2_ avoids clashing with the parameter
   * rfi_2.
   */
  override fun selectActiveFatRfiRelationsForRfi2Id(rfi_2: UUID):
      Query<SelectActiveFatRfiRelationsForRfi2Id> =
      selectActiveFatRfiRelationsForRfi2Id(rfi_2) { id, rfi_1, rfi_2_, creator_user_id,
      last_editor_user_id, deleted_at, created_at, updated_at, device_created_at,
      device_updated_at, project_id, rfi_name, rfi_company_code, rfi_number, rfi_status ->
    SelectActiveFatRfiRelationsForRfi2Id(
      id,
      rfi_1,
      rfi_2_,
      creator_user_id,
      last_editor_user_id,
      deleted_at,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      project_id,
      rfi_name,
      rfi_company_code,
      rfi_number,
      rfi_status
    )
  }

  /**
   * Wraps the generic selectById into Rfi_relations; id_ is the decoded column value, not the
   * argument.
   */
  override fun selectById(id: UUID): Query<Rfi_relations> = selectById(id) { id_, rfi_1, rfi_2,
      creator_user_id, last_editor_user_id, deleted_at, created_at, updated_at, device_created_at,
      device_updated_at, project_id ->
    Rfi_relations(
      id_,
      rfi_1,
      rfi_2,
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
   * Inner so it can use the outer driver and database; passing the
   * selectActiveFatRfiRelationsForRfi1Id list to the Query constructor is what ties this query to
   * write notifications.
   */
  internal inner class SelectActiveFatRfiRelationsForRfi1IdQuery<out T : Any>(
    val rfi_1: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFatRfiRelationsForRfi1Id, mapper) {
    /**
     * Runs anew on each execute, so results reflect the table at read time. Example: for rfi_1 = A
     * with rows A→B (deleted_at NULL) and A→C (deleted_at set), only A→B comes back, carrying B's
     * name, company code, number and status, or NULLs there if B has no rfis row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(2097531318, """
    |SELECT rfi_relations.*,
    |    rfis.name AS rfi_name,
    |    rfis.company_code AS rfi_company_code,
    |    rfis.rfi_number AS rfi_number,
    |    rfis.status AS rfi_status
    |FROM rfi_relations
    |LEFT OUTER JOIN rfis ON rfi_2 = rfis.id
    |WHERE rfi_relations.deleted_at IS NULL AND
    |    rfi_1 = ?
    """.trimMargin(), 1) {
      bindString(1, database.rfi_relationsAdapter.rfi_1Adapter.encode(rfi_1))
    }

    /**
     * Label returned when the query object is printed.
     */
    override fun toString(): String = "RfiRelations.sq:selectActiveFatRfiRelationsForRfi1Id"
  }

  /**
   * Registers with the selectActiveFatRfiRelationsForRfi2Id list so writes reach these queries.
   */
  internal inner class SelectActiveFatRfiRelationsForRfi2IdQuery<out T : Any>(
    val rfi_2: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFatRfiRelationsForRfi2Id, mapper) {
    /**
     * Same shape as the rfi_1 query, but the join uses rfi_1 and the filter uses rfi_2: for rfi_2
     * = B and a live row A→B, A's rfis details are returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(2097532279, """
    |SELECT rfi_relations.*,
    |    rfis.name AS rfi_name,
    |    rfis.company_code AS rfi_company_code,
    |    rfis.rfi_number AS rfi_number,
    |    rfis.status AS rfi_status
    |FROM rfi_relations
    |LEFT OUTER JOIN rfis ON rfi_1 = rfis.id
    |WHERE rfi_relations.deleted_at IS NULL AND
    |    rfi_2 = ?
    """.trimMargin(), 1) {
      bindString(1, database.rfi_relationsAdapter.rfi_2Adapter.encode(rfi_2))
    }

    override fun toString(): String = "RfiRelations.sq:selectActiveFatRfiRelationsForRfi2Id"
  }

  /**
   * Registers with the selectById list; the bound id is fixed for the life of this query object.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Expects at most one row per id for callers reading a single result, but the statement itself
     * does not limit the count.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1883839965, """
    |SELECT *
    |FROM rfi_relations
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.rfi_relationsAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "RfiRelations.sq:selectById"
  }
}
