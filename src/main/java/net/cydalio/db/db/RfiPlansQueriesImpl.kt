/*
 * Runs the SQL for the rfi_plans table on a SqlDriver: writes (insert, insert-or-replace, update
 * and three kinds of delete) and reads that return Query objects. Three of the reads join
 * floorplans, sheets and rfis to add display columns. Every value passes through the column
 * adapters held by database on the way in and out: UUIDs and plan data as strings, timestamps as
 * longs. Each read Query registers in one of the listener lists declared at the top, and every
 * write calls notifyQueries on all six lists so that observers re-run their reads. Callers either
 * pass a mapper over the decoded columns or use the overloads that build the row classes.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RfiPlansQueries
import net.cydalio.db.local.Rfi_plans
import net.cydalio.db.local.SelectActiveFatRfiPlanForSheetId
import net.cydalio.db.local.SelectActiveFatRfiPlansForFloorplanId
import net.cydalio.db.local.SelectActiveFatRfiPlansForRfiId
import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime
import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Extends TransacterImpl so that writes can run inside transactions and can call notifyQueries.
 * database supplies the column adapters and the rfiPlansQueries instance whose lists every write
 * notifies.
 */
internal class RfiPlansQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RfiPlansQueries {
  /**
   * Each list holds the Query objects of one select kind that currently have listeners. A
   * SqlDelight Query adds itself when its first listener arrives and removes itself when the last
   * one leaves. The copy-on-write list lets notification iterate over it while listeners change.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Backs SelectByIdQuery. Its listeners are told to re-run after any write here, including writes
   * to other rows.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Included in every notification below along with the other lists, so queries registered in it
   * re-run after any change to rfi_plans.
   */
  internal val selectActiveRfiPlansIn: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Backs SelectActiveFatRfiPlansForRfiIdQuery.
   */
  internal val selectActiveFatRfiPlansForRfiId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Backs SelectActiveFatRfiPlansForFloorplanIdQuery.
   */
  internal val selectActiveFatRfiPlansForFloorplanId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Backs SelectActiveFatRfiPlanForSheetIdQuery.
   */
  internal val selectActiveFatRfiPlanForSheetId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row, soft-deleted ones included. The statement has a fixed identifier, so the
   * driver can reuse it.
   */
  override fun deleteAll() {
    driver.execute(772231316, """DELETE FROM rfi_plans""", 0)
    // The notify identifier matches the statement's. All six lists are concatenated and each
    // registered query is told its results changed. Inside a transaction, TransacterImpl holds
    // these notifications until the transaction ends.
    notifyQueries(772231316) {
      database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.rfiPlansQueries.selectActiveRfiPlansIn +
          database.rfiPlansQueries.selectById +
          database.rfiPlansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id, so 3 ids give "(?, ?, ?)" and the WHERE
    // clause becomes "id IN (?, ?, ?)".
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so there is no
    // single statement to cache. The parameter count passed is id.size.
    driver.execute(null, """
    |DELETE
    |FROM rfi_plans
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds the k-th id of the collection's iteration order at position k + 1, filling the IN
      // list from left to right. Each id is encoded with the same adapter used on insert, so the
      // strings compare equal.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.rfi_plansAdapter.idAdapter.encode(id_))
      }
    }
    // Notifies all lists even when none of the ids matched a row.
    notifyQueries(-913767148) {
      database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.rfiPlansQueries.selectActiveRfiPlansIn +
          database.rfiPlansQueries.selectById +
          database.rfiPlansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Hard-deletes every row of one project. There is no deleted_at filter, so soft-deleted rows go
   * too.
   */
  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(52702064, """
    |DELETE
    |FROM rfi_plans
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      // project_id is encoded with its column adapter so that it matches the string stored on
      // insert.
      bindString(1, database.rfi_plansAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(52702064) {
      database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.rfiPlansQueries.selectActiveRfiPlansIn +
          database.rfiPlansQueries.selectById +
          database.rfiPlansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Plain INSERT: a row that breaks a uniqueness rule makes the statement fail rather than
   * overwrite, unlike insertOrReplace.
   */
  override fun insert(
    id: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  ) {
    // Thirteen placeholders, one per column in the listed order. The positions bound below must
    // follow that order exactly.
    driver.execute(906854107, """
    |INSERT INTO rfi_plans (
    |    id,
    |    rfi_id,
    |    floorplan_id,
    |    sheet_id,
    |    data,
    |    project_id,
    |    device_created_at,
    |    device_updated_at,
    |    created_at,
    |    updated_at,
    |    deleted_at,
    |    creator_user_id,
    |    last_editor_user_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 13) {
      bindString(1, database.rfi_plansAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_plansAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(3, database.rfi_plansAdapter.floorplan_idAdapter.encode(floorplan_id))
      bindString(4, database.rfi_plansAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(5, database.rfi_plansAdapter.data_Adapter.encode(data_))
      bindString(6, database.rfi_plansAdapter.project_idAdapter.encode(project_id))
      // Timestamps are stored as longs through their adapters, and the reads decode them with the
      // same adapters.
      bindLong(7, database.rfi_plansAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(8, database.rfi_plansAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(9, database.rfi_plansAdapter.created_atAdapter.encode(created_at))
      bindLong(10, database.rfi_plansAdapter.updated_atAdapter.encode(updated_at))
      // A null deleted_at binds SQL NULL, which keeps the row visible to the active queries. Any
      // non-null value hides it from them but not from selectById.
      bindLong(11, deleted_at?.let { database.rfi_plansAdapter.deleted_atAdapter.encode(it) })
      // User ids are stored unchanged, with no adapter.
      bindLong(12, creator_user_id)
      bindLong(13, last_editor_user_id)
    }
    notifyQueries(906854107) {
      database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.rfiPlansQueries.selectActiveRfiPlansIn +
          database.rfiPlansQueries.selectById +
          database.rfiPlansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * With INSERT OR REPLACE, SQLite deletes any existing row that conflicts on a unique key and
   * then inserts this one. Calling it twice with the same key therefore leaves one row holding the
   * second call's values in every column.
   */
  override fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  ) {
    driver.execute(284004022, """
    |INSERT OR REPLACE INTO rfi_plans (
    |    id,
    |    rfi_id,
    |    floorplan_id,
    |    sheet_id,
    |    data,
    |    project_id,
    |    device_created_at,
    |    device_updated_at,
    |    created_at,
    |    updated_at,
    |    deleted_at,
    |    creator_user_id,
    |    last_editor_user_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 13) {
      bindString(1, database.rfi_plansAdapter.idAdapter.encode(id))
      bindString(2, database.rfi_plansAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(3, database.rfi_plansAdapter.floorplan_idAdapter.encode(floorplan_id))
      bindString(4, database.rfi_plansAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(5, database.rfi_plansAdapter.data_Adapter.encode(data_))
      bindString(6, database.rfi_plansAdapter.project_idAdapter.encode(project_id))
      bindLong(7, database.rfi_plansAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(8, database.rfi_plansAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(9, database.rfi_plansAdapter.created_atAdapter.encode(created_at))
      bindLong(10, database.rfi_plansAdapter.updated_atAdapter.encode(updated_at))
      bindLong(11, deleted_at?.let { database.rfi_plansAdapter.deleted_atAdapter.encode(it) })
      bindLong(12, creator_user_id)
      bindLong(13, last_editor_user_id)
    }
    // Uses its own identifier but notifies the same six lists as insert.
    notifyQueries(284004022) {
      database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.rfiPlansQueries.selectActiveRfiPlansIn +
          database.rfiPlansQueries.selectById +
          database.rfiPlansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Accepts a nullable id; a null id selects plans whose sheet join found no row (see the query
   * class). The lambda turns each cursor row into the mapper's arguments. Columns 0–12 are
   * rfi_plans.* and are read in the table's column order; columns 13–17 are the joined aliases in
   * SELECT order. sheet_version is read as a long and narrowed with toInt().
   */
  fun <T : Any> selectActiveFatRfiPlanForSheetId(id: UUID?, mapper: (
    id: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    floorplan_name: String,
    sheet_version: Int?,
    rfi_company_code: String,
    rfi_number: Long,
    rfi_status: Rfi.Status?
  ) -> T): Query<T> = SelectActiveFatRfiPlanForSheetIdQuery(id) { cursor ->
    mapper(
      database.rfi_plansAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_plansAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_plansAdapter.floorplan_idAdapter.decode(cursor.getString(2)!!),
      database.rfi_plansAdapter.sheet_idAdapter.decode(cursor.getString(3)!!),
      database.rfi_plansAdapter.data_Adapter.decode(cursor.getString(4)!!),
      database.rfi_plansAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.rfi_plansAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_plansAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_plansAdapter.created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_plansAdapter.updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfi_plansAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)!!,
      cursor.getLong(14)?.toInt(),
      cursor.getString(15)!!,
      cursor.getLong(16)!!,
      cursor.getString(17)?.let { database.rfisAdapter.statusAdapter.decode(it) }
    )
  }

  /**
   * Decodes the same way as the sheet variant, except that the SELECT lists rfi_company_code and
   * rfi_number before sheet_version. Cursor indexes 14–16 and the mapper's parameters follow that
   * order, so changing one without the other misreads columns.
   */
  fun <T : Any> selectActiveFatRfiPlansForFloorplanId(
    floorplan_id: UUID,
    mapper: (
      id: UUID,
      rfi_id: UUID,
      floorplan_id: UUID,
      sheet_id: UUID,
      data_: RfiPlan.Data,
      project_id: UUID,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      created_at: DateTime,
      updated_at: DateTime,
      deleted_at: DateTime?,
      creator_user_id: Long,
      last_editor_user_id: Long,
      floorplan_name: String,
      rfi_company_code: String,
      rfi_number: Long,
      sheet_version: Int?,
      rfi_status: Rfi.Status?
    ) -> T
  ): Query<T> = SelectActiveFatRfiPlansForFloorplanIdQuery(floorplan_id) { cursor ->
    mapper(
      database.rfi_plansAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_plansAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_plansAdapter.floorplan_idAdapter.decode(cursor.getString(2)!!),
      database.rfi_plansAdapter.sheet_idAdapter.decode(cursor.getString(3)!!),
      database.rfi_plansAdapter.data_Adapter.decode(cursor.getString(4)!!),
      database.rfi_plansAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.rfi_plansAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_plansAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_plansAdapter.created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_plansAdapter.updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfi_plansAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)?.toInt(),
      cursor.getString(17)?.let { database.rfisAdapter.statusAdapter.decode(it) }
    )
  }

  /**
   * Unlike the other joined reads, sheet_version is non-null here: cursor column 14 is unwrapped
   * with !! and then narrowed with toInt(). A stored value above Int.MAX_VALUE wraps, so
   * 2147483648 becomes -2147483648.
   */
  fun <T : Any> selectActiveFatRfiPlansForRfiId(rfi_id: UUID, mapper: (
    id: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    floorplan_name: String,
    sheet_version: Int,
    rfi_company_code: String,
    rfi_number: Long,
    rfi_status: Rfi.Status?
  ) -> T): Query<T> = SelectActiveFatRfiPlansForRfiIdQuery(rfi_id) { cursor ->
    mapper(
      database.rfi_plansAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_plansAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_plansAdapter.floorplan_idAdapter.decode(cursor.getString(2)!!),
      database.rfi_plansAdapter.sheet_idAdapter.decode(cursor.getString(3)!!),
      database.rfi_plansAdapter.data_Adapter.decode(cursor.getString(4)!!),
      database.rfi_plansAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.rfi_plansAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_plansAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_plansAdapter.created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_plansAdapter.updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfi_plansAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)!!,
      cursor.getLong(14)!!.toInt(),
      cursor.getString(15)!!,
      cursor.getLong(16)!!,
      cursor.getString(17)?.let { database.rfisAdapter.statusAdapter.decode(it) }
    )
  }

  /**
   * Reads only the thirteen table columns and applies no deleted_at filter, so a soft-deleted plan
   * is still returned.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.rfi_plansAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.rfi_plansAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
      database.rfi_plansAdapter.floorplan_idAdapter.decode(cursor.getString(2)!!),
      database.rfi_plansAdapter.sheet_idAdapter.decode(cursor.getString(3)!!),
      database.rfi_plansAdapter.data_Adapter.decode(cursor.getString(4)!!),
      database.rfi_plansAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      database.rfi_plansAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
      database.rfi_plansAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
      database.rfi_plansAdapter.created_atAdapter.decode(cursor.getLong(8)!!),
      database.rfi_plansAdapter.updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { database.rfi_plansAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * id comes last in the parameter list because it fills the WHERE placeholder, which is position
   * 13, after the twelve SET values.
   */
  public override fun update(
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    id: UUID
  ) {
    // Overwrites every column except id, so callers must pass the whole row, not just changed
    // fields. An id with no matching row changes nothing but still triggers notification.
    driver.execute(1251800299, """
    |UPDATE rfi_plans
    |SET
    |    rfi_id = ?,
    |    floorplan_id = ?,
    |    sheet_id = ?,
    |    data = ?,
    |    project_id = ?,
    |    device_created_at = ?,
    |    device_updated_at = ?,
    |    created_at = ?,
    |    updated_at = ?,
    |    deleted_at = ?,
    |    creator_user_id = ?,
    |    last_editor_user_id = ?
    |WHERE id = ?
    """.trimMargin(), 13) {
      bindString(1, database.rfi_plansAdapter.rfi_idAdapter.encode(rfi_id))
      bindString(2, database.rfi_plansAdapter.floorplan_idAdapter.encode(floorplan_id))
      bindString(3, database.rfi_plansAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(4, database.rfi_plansAdapter.data_Adapter.encode(data_))
      bindString(5, database.rfi_plansAdapter.project_idAdapter.encode(project_id))
      bindLong(6, database.rfi_plansAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7, database.rfi_plansAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, database.rfi_plansAdapter.created_atAdapter.encode(created_at))
      bindLong(9, database.rfi_plansAdapter.updated_atAdapter.encode(updated_at))
      bindLong(10, deleted_at?.let { database.rfi_plansAdapter.deleted_atAdapter.encode(it) })
      bindLong(11, creator_user_id)
      bindLong(12, last_editor_user_id)
      // Binds the WHERE id with the id adapter, so it compares equal to the string stored by
      // insert.
      bindString(13, database.rfi_plansAdapter.idAdapter.encode(id))
    }
    notifyQueries(1251800299) {
      database.rfiPlansQueries.selectActiveFatRfiPlansForFloorplanId +
          database.rfiPlansQueries.selectActiveRfiPlansIn +
          database.rfiPlansQueries.selectById +
          database.rfiPlansQueries.selectAll +
          database.rfiPlansQueries.selectActiveFatRfiPlanForSheetId +
          database.rfiPlansQueries.selectActiveFatRfiPlansForRfiId
    }
  }

  /**
   * Overload that maps each row into the SelectActiveFatRfiPlanForSheetId class. Arguments arrive
   * in the mapper's order above, with id renamed id_ so that it does not shadow the method
   * parameter.
   */
  public override fun selectActiveFatRfiPlanForSheetId(id: UUID?):
      Query<SelectActiveFatRfiPlanForSheetId> = selectActiveFatRfiPlanForSheetId(id) { id_, rfi_id,
      floorplan_id, sheet_id, data_, project_id, device_created_at, device_updated_at, created_at,
      updated_at, deleted_at, creator_user_id, last_editor_user_id, floorplan_name, sheet_version,
      rfi_company_code, rfi_number, rfi_status ->
    SelectActiveFatRfiPlanForSheetId(
      id_,
      rfi_id,
      floorplan_id,
      sheet_id,
      data_,
      project_id,
      device_created_at,
      device_updated_at,
      created_at,
      updated_at,
      deleted_at,
      creator_user_id,
      last_editor_user_id,
      floorplan_name,
      sheet_version,
      rfi_company_code,
      rfi_number,
      rfi_status
    )
  }

  /**
   * Passes the columns in the floorplan query's order, with rfi_company_code and rfi_number ahead
   * of sheet_version. floorplan_id_ avoids shadowing the parameter.
   */
  public override fun selectActiveFatRfiPlansForFloorplanId(floorplan_id: UUID):
      Query<SelectActiveFatRfiPlansForFloorplanId> =
      selectActiveFatRfiPlansForFloorplanId(floorplan_id) { id, rfi_id, floorplan_id_, sheet_id,
      data_, project_id, device_created_at, device_updated_at, created_at, updated_at, deleted_at,
      creator_user_id, last_editor_user_id, floorplan_name, rfi_company_code, rfi_number,
      sheet_version, rfi_status ->
    SelectActiveFatRfiPlansForFloorplanId(
      id,
      rfi_id,
      floorplan_id_,
      sheet_id,
      data_,
      project_id,
      device_created_at,
      device_updated_at,
      created_at,
      updated_at,
      deleted_at,
      creator_user_id,
      last_editor_user_id,
      floorplan_name,
      rfi_company_code,
      rfi_number,
      sheet_version,
      rfi_status
    )
  }

  /**
   * Builds SelectActiveFatRfiPlansForRfiId rows, whose sheet_version is the non-null Int decoded
   * above.
   */
  public override fun selectActiveFatRfiPlansForRfiId(rfi_id: UUID):
      Query<SelectActiveFatRfiPlansForRfiId> = selectActiveFatRfiPlansForRfiId(rfi_id) { id,
      rfi_id_, floorplan_id, sheet_id, data_, project_id, device_created_at, device_updated_at,
      created_at, updated_at, deleted_at, creator_user_id, last_editor_user_id, floorplan_name,
      sheet_version, rfi_company_code, rfi_number, rfi_status ->
    SelectActiveFatRfiPlansForRfiId(
      id,
      rfi_id_,
      floorplan_id,
      sheet_id,
      data_,
      project_id,
      device_created_at,
      device_updated_at,
      created_at,
      updated_at,
      deleted_at,
      creator_user_id,
      last_editor_user_id,
      floorplan_name,
      sheet_version,
      rfi_company_code,
      rfi_number,
      rfi_status
    )
  }

  /**
   * Maps the plain table row into Rfi_plans, keeping the thirteen columns in table order.
   */
  public override fun selectById(id: UUID): Query<Rfi_plans> = selectById(id) { id_, rfi_id,
      floorplan_id, sheet_id, data_, project_id, device_created_at, device_updated_at, created_at,
      updated_at, deleted_at, creator_user_id, last_editor_user_id ->
    Rfi_plans(
      id_,
      rfi_id,
      floorplan_id,
      sheet_id,
      data_,
      project_id,
      device_created_at,
      device_updated_at,
      created_at,
      updated_at,
      deleted_at,
      creator_user_id,
      last_editor_user_id
    )
  }

  /**
   * Keeps the sheet id for use each time the query runs. It registers in the
   * selectActiveFatRfiPlanForSheetId list, so any write in this class notifies its listeners.
   */
  internal inner class SelectActiveFatRfiPlanForSheetIdQuery<out T : Any>(
    public val id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFatRfiPlanForSheetId, mapper) {
    /**
     * Runs the SQL again on every execution, such as after a notification. It passes no
     * identifier, so the driver caches neither SQL variant. For a non-null id, the test on
     * sheets.id drops rows with no matching sheet. LIMIT 1 keeps only the first joined row, and no
     * ORDER BY decides which.
     */
    override fun execute(): SqlCursor {
      // A null id has to be matched with IS, since "= NULL" never matches
      return driver.executeQuery(null, """
      |SELECT rfi_plans.*,
      |    floorplans.name AS floorplan_name,
      |    sheets.version AS sheet_version,
      |    rfis.company_code AS rfi_company_code,
      |    rfis.rfi_number AS rfi_number,
      |    rfis.status AS rfi_status
      |FROM rfi_plans
      |LEFT OUTER JOIN floorplans ON rfi_plans.floorplan_id = floorplans.id
      |LEFT OUTER JOIN sheets ON rfi_plans.sheet_id = sheets.id
      |LEFT OUTER JOIN rfis ON rfi_plans.rfi_id = rfis.id
      |WHERE rfi_plans.deleted_at IS NULL AND sheets.id ${if (id == null) "IS" else "="} ?
      |LIMIT 1
      """.trimMargin(), 1) {
          // With a null id nothing is bound. SQLite treats an unbound parameter as NULL, so the IS
          // test then matches rows whose sheet join produced NULL.
          id?.let { bindString(1, database.rfi_plansAdapter.idAdapter.encode(it)) }
      }
    }

    /**
     * Names the query by its source file and label; this is the text shown when the Query is
     * printed.
     */
    override fun toString(): String = "RfiPlans.sq:selectActiveFatRfiPlanForSheetId"
  }

  /**
   * Reads all active plans of one floorplan. Unlike the sheet query, it has no LIMIT and uses a
   * fixed identifier, so the driver can cache the statement.
   */
  internal inner class SelectActiveFatRfiPlansForFloorplanIdQuery<out T : Any>(
    public val floorplan_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFatRfiPlansForFloorplanId, mapper) {
    override fun execute(): SqlCursor {
      // The column order differs from the sheet and RFI queries: company code and number come
      // before sheet version, to match the decoding in selectActiveFatRfiPlansForFloorplanId.
      return driver.executeQuery(-1330276399, """SELECT rfi_plans.*,
    |    floorplans.name AS floorplan_name,
    |    rfis.company_code AS rfi_company_code,
    |    rfis.rfi_number AS rfi_number,
    |    sheets.version AS sheet_version,
    |    rfis.status AS rfi_status
    |FROM rfi_plans
    |LEFT OUTER JOIN floorplans ON rfi_plans.floorplan_id = floorplans.id
    |LEFT OUTER JOIN sheets ON rfi_plans.sheet_id = sheets.id
    |LEFT OUTER JOIN rfis ON rfi_plans.rfi_id = rfis.id
    |WHERE rfi_plans.deleted_at IS NULL AND rfi_plans.floorplan_id = ?""".trimMargin(),
          1) {
          // floorplan_id is encoded with its own column adapter, the same one insert uses for that
          // column.
          bindString(1, database.rfi_plansAdapter.floorplan_idAdapter.encode(floorplan_id))
      }
    }

    override fun toString(): String = "RfiPlans.sq:selectActiveFatRfiPlansForFloorplanId"
  }

  /**
   * Reads all active plans of one RFI, registered in the selectActiveFatRfiPlansForRfiId list.
   */
  internal inner class SelectActiveFatRfiPlansForRfiIdQuery<out T : Any>(
    public val rfi_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFatRfiPlansForRfiId, mapper) {
    override fun execute(): SqlCursor {
      // Only rfi_plans.deleted_at is filtered, so a plan stays listed when its joined rfi, sheet
      // or floorplan row is missing. The LEFT OUTER JOINs then return NULL for those columns.
      return driver.executeQuery(2020963345, """SELECT rfi_plans.*,
    |    floorplans.name AS floorplan_name,
    |    sheets.version AS sheet_version,
    |    rfis.company_code AS rfi_company_code,
    |    rfis.rfi_number AS rfi_number,
    |    rfis.status AS rfi_status
    |FROM rfi_plans
    |LEFT OUTER JOIN floorplans ON rfi_plans.floorplan_id = floorplans.id
    |LEFT OUTER JOIN sheets ON rfi_plans.sheet_id = sheets.id
    |LEFT OUTER JOIN rfis ON rfi_plans.rfi_id = rfis.id
    |WHERE rfi_plans.deleted_at IS NULL AND rfi_id = ?""".trimMargin(), 1) {
          // rfi_id is encoded with the rfi_id adapter, matching how insert stored it.
          bindString(1, database.rfi_plansAdapter.rfi_idAdapter.encode(rfi_id))
      }
    }

    override fun toString(): String = "RfiPlans.sq:selectActiveFatRfiPlansForRfiId"
  }

  /**
   * Backs both selectById overloads. Its id field is public so that SelectByIdBinder can read it.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor {
      // Has a fixed identifier and no deleted_at filter, unlike the joined reads.
      return driver.executeQuery(-956169712, """SELECT *
    |FROM rfi_plans
    |WHERE id = ?""".trimMargin(), 1) {
          bindString(1, database.rfi_plansAdapter.idAdapter.encode(id))
      }
    }

    override fun toString(): String = "RfiPlans.sq:selectById"
  }

  /**
   * A reusable binder that does the same as the lambda in deleteByIds. It needs SQL built with
   * createArguments(ids.size), so that the placeholder count equals the number of ids bound.
   */
  public class DeleteByIdsBinder(
    private val ids: Collection<UUID>,
    private val impl: RfiPlansQueriesImpl
  ) : (SqlPreparedStatement) -> Unit {
    public override fun invoke(execute: SqlPreparedStatement): Unit {
      // Statement parameters are 1-based
      ids.forEachIndexed { index, id ->
        execute.bindString(index + 1, impl.database.rfi_plansAdapter.idAdapter.encode(id))
      }
    }
  }

  /**
   * Binds the id held by a SelectByIdQuery at the single placeholder of its SQL, using the same
   * adapter as SelectByIdQuery.execute.
   */
  public class SelectByIdBinder(
    private val impl: RfiPlansQueriesImpl,
    private val query: RfiPlansQueriesImpl.SelectByIdQuery<*>
  ) : (SqlPreparedStatement) -> Unit {
    public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
      executeQuery.bindString(1, impl.database.rfi_plansAdapter.idAdapter.encode(query.id))
    }
  }
}
