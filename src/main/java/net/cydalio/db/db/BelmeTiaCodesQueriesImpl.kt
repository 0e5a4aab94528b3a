/*
 * Stores and reads rows of one QR-code table, each row tying an external code id to an entity
 * type, an entity id and a project, with user ids and timestamps. Each write method runs one SQL
 * statement through the SqlDriver, turning UUID, enum and DateTime values into column values with
 * the adapters held on `database`. It then calls notifyQueries with all seven listener lists, so
 * that any query being observed runs again. Each read method builds an inner Query subclass: its
 * execute binds the parameters and runs SELECT *, and a mapper lambda decodes each cursor row by
 * column position. Reads and notifications both use the lists reached through
 * `database.belmeTiaCodesQueries`, so that instance must be this one for live queries to see
 * changes.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.BelmeTiaCodesQueries
import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.models.BelmeTia
import org.joda.time.DateTime
import java.util.UUID

/**
 * Extends TransacterImpl, so the transaction support and notifyQueries come from the library base
 * class and share the same driver that every statement here runs on.
 */
internal class BelmeTiaCodesQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), BelmeTiaCodesQueries {
  /**
   * Each of these copy-on-write lists holds the live Query objects of one read method; a Query
   * adds itself when it gets its first listener and removes itself when it has none, and
   * copy-on-write lets notification walk a list while queries join or leave it.
   */
  internal val findByProjectIdAndExternalQrCode: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByExternalQRCode: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByKey: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByProjectID: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByTaskIDAndProjectID: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * This list and selectAll are notified by every write below in the same way as the other five
   * lists.
   */
  internal val selectByProjectIDAndSearchTerm: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Deletes every row with no WHERE clause and binds no parameters, so the parameter count is 0
   * and no binder lambda is passed.
   */
  public override fun deleteAll() {
    // The integer is the statement's identifier, which the driver uses to cache the prepared
    // statement; notifyQueries gets the same identifier so the transacter can tell this statement
    // apart from others.
    driver.execute(-1030066812, """DELETE FROM hilti_qr_codes""", 0)
    // The lambda joins the seven lists into one list and is only called when notification happens.
    // Inside a transaction the library holds the notification back until commit; outside one it
    // fires right away, and every observed query runs again.
    notifyQueries(-1030066812, {database.belmeTiaCodesQueries.findByProjectIdAndExternalQrCode +
        database.belmeTiaCodesQueries.selectByTaskIDAndProjectID +
        database.belmeTiaCodesQueries.selectByKey +
        database.belmeTiaCodesQueries.selectByProjectIDAndSearchTerm +
        database.belmeTiaCodesQueries.selectByExternalQRCode +
        database.belmeTiaCodesQueries.selectByProjectID +
        database.belmeTiaCodesQueries.selectAll})
  }

  /**
   * Deletes by the three-part key of external code id, entity type and entity id; project_id plays
   * no part, so a matching row in any project is removed.
   */
  public override fun deleteByKey(
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID
  ) {
    // The 3 passed after the SQL must equal the number of ? placeholders, and the binder fills
    // them by 1-based position in the order they appear in the WHERE clause.
    driver.execute(-2050445909, """
    |DELETE FROM hilti_qr_codes
    |WHERE external_qr_code_id = ? AND entity_type = ? AND entity_id = ?
    """.trimMargin(), 3) {
          bindString(1, external_qr_code_id)
          // Entity type and entity id are stored as text, so each goes through its adapter's
          // encode before binding; the decode calls in the readers reverse this.
          bindString(2, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_typeAdapter.encode(entity_type))
          bindString(3, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(entity_id))
        }
    // Notifies every list even when no row matched, so a delete with no effect still makes
    // observed queries run again.
    notifyQueries(-2050445909, {database.belmeTiaCodesQueries.findByProjectIdAndExternalQrCode +
        database.belmeTiaCodesQueries.selectByTaskIDAndProjectID +
        database.belmeTiaCodesQueries.selectByKey +
        database.belmeTiaCodesQueries.selectByProjectIDAndSearchTerm +
        database.belmeTiaCodesQueries.selectByExternalQRCode +
        database.belmeTiaCodesQueries.selectByProjectID +
        database.belmeTiaCodesQueries.selectAll})
  }

  /**
   * Removes all rows of one project, soft-deleted rows included, because the WHERE clause tests
   * only project_id.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-788309920, """
    |DELETE
    |FROM hilti_qr_codes
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          // project_id is encoded by its adapter the same way here as in SelectByProjectIDQuery,
          // so the delete and the reads compare the same stored text.
          bindString(1, database.hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-788309920, {database.belmeTiaCodesQueries.findByProjectIdAndExternalQrCode +
        database.belmeTiaCodesQueries.selectByTaskIDAndProjectID +
        database.belmeTiaCodesQueries.selectByKey +
        database.belmeTiaCodesQueries.selectByProjectIDAndSearchTerm +
        database.belmeTiaCodesQueries.selectByExternalQRCode +
        database.belmeTiaCodesQueries.selectByProjectID +
        database.belmeTiaCodesQueries.selectAll})
  }

  /**
   * Generic reader: hands the mapper twelve decoded column values per row. Columns are read by
   * index 0 to 11, so the order of SELECT * columns in the table must match the mapper's parameter
   * order. A `!!` throws if a non-null column comes back null; created_at, deleted_at and
   * updated_at stay null when the cursor gives null, and are decoded otherwise.
   */
  fun <T : Any> findByProjectIdAndExternalQrCode(
    project_id: UUID,
    external_qr_code_id: String,
    mapper: (
      id: UUID,
      external_qr_code_id: String,
      entity_type: BelmeTia.EntityType,
      entity_id: UUID,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      deleted_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      updated_at: DateTime?
    ) -> T
  ): Query<T> = FindByProjectIdAndExternalQrCodeQuery(project_id, external_qr_code_id) { cursor ->
    mapper(
      database.hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.hilti_qr_codesAdapter.entity_typeAdapter.decode(cursor.getString(2)!!),
      database.hilti_qr_codesAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)?.let { database.hilti_qr_codesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { database.hilti_qr_codesAdapter.deleted_atAdapter.decode(it) },
      database.hilti_qr_codesAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      database.hilti_qr_codesAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { database.hilti_qr_codesAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Plain INSERT of all twelve columns; if the row breaks a key or uniqueness constraint of the
   * table, the driver call throws and notifyQueries is never reached.
   */
  public override fun insert(
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    updated_at: DateTime?
  ) {
    // Twelve columns, twelve placeholders and the count 12 must stay in step; adding a column
    // means changing all three and the binder below.
    driver.execute(233375723, """
    |INSERT INTO hilti_qr_codes (
    |    id,
    |    external_qr_code_id,
    |    entity_type,
    |    entity_id,
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    deleted_at,
    |    device_created_at,
    |    device_updated_at,
    |    updated_at
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 12) {
          // Positions 1 to 5 bind text (id, code, type, entity id, project id) and 6 to 12 bind
          // longs, matching the column list order above.
          bindString(1, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.idAdapter.encode(id))
          bindString(2, external_qr_code_id)
          bindString(3, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_typeAdapter.encode(entity_type))
          bindString(4, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(entity_id))
          bindString(5, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
          bindLong(6, creator_user_id)
          bindLong(7, last_editor_user_id)
          // A null created_at binds SQL NULL through the safe call; a non-null one is encoded to a
          // Long by its adapter. Positions 9 and 12 behave the same for deleted_at and updated_at.
          bindLong(8, created_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.created_atAdapter.encode(it) })
          bindLong(9, deleted_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.deleted_atAdapter.encode(it) })
          // device_created_at and device_updated_at are non-null parameters, so they are always
          // encoded and never bound as NULL.
          bindLong(10, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(11, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(12, updated_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.updated_atAdapter.encode(it) })
        }
    // Uses its own identifier, different from the other writes, so the transacter keeps this
    // statement's notification separate.
    notifyQueries(233375723, {database.belmeTiaCodesQueries.findByProjectIdAndExternalQrCode +
        database.belmeTiaCodesQueries.selectByTaskIDAndProjectID +
        database.belmeTiaCodesQueries.selectByKey +
        database.belmeTiaCodesQueries.selectByProjectIDAndSearchTerm +
        database.belmeTiaCodesQueries.selectByExternalQRCode +
        database.belmeTiaCodesQueries.selectByProjectID +
        database.belmeTiaCodesQueries.selectAll})
  }

  /**
   * Same columns and binding as insert, but uses SQLite's INSERT OR REPLACE: when the new row hits
   * a primary-key or unique constraint, the conflicting row is deleted first and the new row is
   * inserted in its place.
   */
  public override fun insertOrReplace(
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    updated_at: DateTime?
  ) {
    // The placeholder list has extra spacing inside the brackets; SQL ignores it, and the count is
    // still 12.
    driver.execute(1905473446, """
    |INSERT OR REPLACE INTO hilti_qr_codes (
    |    id,
    |    external_qr_code_id,
    |    entity_type,
    |    entity_id,
    |    project_id,
    |    creator_user_id,
    |    last_editor_user_id,
    |    created_at,
    |    deleted_at,
    |    device_created_at,
    |    device_updated_at,
    |    updated_at
    |)
    |VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 12) {
          // Binding order is the same as in insert: text for positions 1 to 5, longs for 6 to 12.
          bindString(1, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.idAdapter.encode(id))
          bindString(2, external_qr_code_id)
          bindString(3,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_typeAdapter.encode(entity_type))
          bindString(4,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(entity_id))
          bindString(5,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
          bindLong(6, creator_user_id)
          bindLong(7, last_editor_user_id)
          // Nullable timestamps become SQL NULL; on replace this also clears any earlier value
          // held by the row that was replaced.
          bindLong(8,
              created_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.created_atAdapter.encode(it) })
          bindLong(9,
              deleted_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.deleted_atAdapter.encode(it) })
          bindLong(10,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(11,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(12,
              updated_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.updated_atAdapter.encode(it) })
        }
    notifyQueries(1905473446, {database.belmeTiaCodesQueries.findByProjectIdAndExternalQrCode +
        database.belmeTiaCodesQueries.selectByTaskIDAndProjectID +
        database.belmeTiaCodesQueries.selectByKey +
        database.belmeTiaCodesQueries.selectByProjectIDAndSearchTerm +
        database.belmeTiaCodesQueries.selectByExternalQRCode +
        database.belmeTiaCodesQueries.selectByProjectID +
        database.belmeTiaCodesQueries.selectAll})
  }

  /**
   * Reads all non-deleted rows with one external code id, across every project and entity; the
   * mapper decodes columns the same way as the other readers.
   */
  fun <T : Any> selectByExternalQRCode(external_qr_code_id: String,
      mapper: (
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    updated_at: DateTime?
  ) -> T): Query<T> = SelectByExternalQRCodeQuery(external_qr_code_id) { cursor ->
    mapper(
      database.hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.hilti_qr_codesAdapter.entity_typeAdapter.decode(cursor.getString(2)!!),
      database.hilti_qr_codesAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)?.let { database.hilti_qr_codesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { database.hilti_qr_codesAdapter.deleted_atAdapter.decode(it) },
      database.hilti_qr_codesAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      database.hilti_qr_codesAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { database.hilti_qr_codesAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Looks up by the same three-part key that deleteByKey and update use. Unlike the other readers,
   * its SQL has no deleted_at filter, so soft-deleted rows are returned too.
   */
  fun <T : Any> selectByKey(
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    mapper: (
      id: UUID,
      external_qr_code_id: String,
      entity_type: BelmeTia.EntityType,
      entity_id: UUID,
      project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      deleted_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      updated_at: DateTime?
    ) -> T
  ): Query<T> = SelectByKeyQuery(external_qr_code_id, entity_type, entity_id) { cursor ->
    mapper(
      database.hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.hilti_qr_codesAdapter.entity_typeAdapter.decode(cursor.getString(2)!!),
      database.hilti_qr_codesAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)?.let { database.hilti_qr_codesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { database.hilti_qr_codesAdapter.deleted_atAdapter.decode(it) },
      database.hilti_qr_codesAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      database.hilti_qr_codesAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { database.hilti_qr_codesAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Reads every row of one project whose deleted_at is NULL; returns an empty result when the
   * project has none.
   */
  fun <T : Any> selectByProjectID(project_id: UUID,
      mapper: (
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    updated_at: DateTime?
  ) -> T): Query<T> = SelectByProjectIDQuery(project_id) { cursor ->
    mapper(
      database.hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.hilti_qr_codesAdapter.entity_typeAdapter.decode(cursor.getString(2)!!),
      database.hilti_qr_codesAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)?.let { database.hilti_qr_codesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { database.hilti_qr_codesAdapter.deleted_atAdapter.decode(it) },
      database.hilti_qr_codesAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      database.hilti_qr_codesAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { database.hilti_qr_codesAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Takes entity_id first and project_id second, the same order as the WHERE clause of
   * SelectByTaskIDAndProjectIDQuery.
   */
  fun <T : Any> selectByTaskIDAndProjectID(entity_id: UUID, project_id: UUID,
      mapper: (
    id: UUID,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    updated_at: DateTime?
  ) -> T): Query<T> = SelectByTaskIDAndProjectIDQuery(entity_id, project_id) { cursor ->
    mapper(
      database.hilti_qr_codesAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.hilti_qr_codesAdapter.entity_typeAdapter.decode(cursor.getString(2)!!),
      database.hilti_qr_codesAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
      database.hilti_qr_codesAdapter.project_idAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)?.let { database.hilti_qr_codesAdapter.created_atAdapter.decode(it) },
      cursor.getLong(8)?.let { database.hilti_qr_codesAdapter.deleted_atAdapter.decode(it) },
      database.hilti_qr_codesAdapter.device_created_atAdapter.decode(cursor.getLong(9)!!),
      database.hilti_qr_codesAdapter.device_updated_atAdapter.decode(cursor.getLong(10)!!),
      cursor.getLong(11)?.let { database.hilti_qr_codesAdapter.updated_atAdapter.decode(it) }
    )
  }

  /**
   * Updates the row found by the three-part key. The key values are the last three parameters,
   * even though the interface puts them after the nine values being set.
   */
  public override fun update(
    id: UUID,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    updated_at: DateTime?,
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID
  ) {
    // SET also rewrites id, so a call can give the row a new id while the key stays the same.
    // Example: update(newId, ..., "code-1", type, entityId) finds the row by "code-1", type and
    // entityId and stores newId in it.
    driver.execute(578321915, """
    |UPDATE hilti_qr_codes
    |SET
    |        id = ?,
    |        project_id = ?,
    |        creator_user_id = ?,
    |        last_editor_user_id = ?,
    |        created_at = ?,
    |        deleted_at = ?,
    |        device_created_at = ?,
    |        device_updated_at = ?,
    |        updated_at  = ?
    |WHERE external_qr_code_id = ? AND entity_type = ? AND entity_id = ?
    """.trimMargin(), 12) {
          // Positions 1 to 9 bind the new values in SET order; the three key positions follow at
          // 10 to 12.
          bindString(1, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.idAdapter.encode(id))
          bindString(2,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
          bindLong(3, creator_user_id)
          bindLong(4, last_editor_user_id)
          // Passing null for created_at, deleted_at or updated_at stores NULL and clears the
          // column. A deleted_at set to a value hides the row from every reader except
          // selectByKey.
          bindLong(5,
              created_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.created_atAdapter.encode(it) })
          bindLong(6,
              deleted_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.deleted_atAdapter.encode(it) })
          bindLong(7,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(8,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.device_updated_atAdapter.encode(device_updated_at))
          bindLong(9,
              updated_at?.let { this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.updated_atAdapter.encode(it) })
          // Positions 10 to 12 fill the WHERE clause; if no row matches, nothing changes but
          // observed queries are still notified.
          bindString(10, external_qr_code_id)
          bindString(11,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_typeAdapter.encode(entity_type))
          bindString(12,
              this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(entity_id))
        }
    // Notification happens after the update no matter how many rows changed.
    notifyQueries(578321915, {database.belmeTiaCodesQueries.findByProjectIdAndExternalQrCode +
        database.belmeTiaCodesQueries.selectByTaskIDAndProjectID +
        database.belmeTiaCodesQueries.selectByKey +
        database.belmeTiaCodesQueries.selectByProjectIDAndSearchTerm +
        database.belmeTiaCodesQueries.selectByExternalQRCode +
        database.belmeTiaCodesQueries.selectByProjectID +
        database.belmeTiaCodesQueries.selectAll})
  }

  /**
   * Typed overload that builds one row object per result. The lambda names external_qr_code_id_
   * and project_id_ carry a trailing underscore so they do not shadow this method's own parameters
   * of the same name.
   */
  public override fun findByProjectIdAndExternalQrCode(project_id: UUID, external_qr_code_id:
      String): Query<Hilti_qr_codes> = findByProjectIdAndExternalQrCode(project_id,
      external_qr_code_id) { id, external_qr_code_id_, entity_type, entity_id, project_id_,
      creator_user_id, last_editor_user_id, created_at, deleted_at, device_created_at,
      device_updated_at, updated_at ->
    Hilti_qr_codes(
      id,
      external_qr_code_id_,
      entity_type,
      entity_id,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      deleted_at,
      device_created_at,
      device_updated_at,
      updated_at
    )
  }

  /**
   * Typed overload of the external-code reader; only the one clashing lambda parameter is renamed
   * with an underscore.
   */
  public override fun selectByExternalQRCode(external_qr_code_id: String): Query<Hilti_qr_codes> =
      selectByExternalQRCode(external_qr_code_id) { id, external_qr_code_id_, entity_type, entity_id,
      project_id, creator_user_id, last_editor_user_id, created_at, deleted_at, device_created_at,
      device_updated_at, updated_at ->
    Hilti_qr_codes(
      id,
      external_qr_code_id_,
      entity_type,
      entity_id,
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      deleted_at,
      device_created_at,
      device_updated_at,
      updated_at
    )
  }

  /**
   * Typed overload of the key lookup; the three key names are underscored in the lambda because
   * all three clash with this method's parameters.
   */
  public override fun selectByKey(
    external_qr_code_id: String,
    entity_type: BelmeTia.EntityType,
    entity_id: UUID
  ): Query<Hilti_qr_codes> = selectByKey(external_qr_code_id, entity_type, entity_id) { id,
      external_qr_code_id_, entity_type_, entity_id_, project_id, creator_user_id,
      last_editor_user_id, created_at, deleted_at, device_created_at, device_updated_at, updated_at
      ->
    Hilti_qr_codes(
      id,
      external_qr_code_id_,
      entity_type_,
      entity_id_,
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      deleted_at,
      device_created_at,
      device_updated_at,
      updated_at
    )
  }

  /**
   * Typed overload of the project reader; only project_id is renamed in the lambda.
   */
  public override fun selectByProjectID(project_id: UUID): Query<Hilti_qr_codes> =
      selectByProjectID(project_id) { id, external_qr_code_id, entity_type, entity_id, project_id_,
      creator_user_id, last_editor_user_id, created_at, deleted_at, device_created_at,
      device_updated_at, updated_at ->
    Hilti_qr_codes(
      id,
      external_qr_code_id,
      entity_type,
      entity_id,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      deleted_at,
      device_created_at,
      device_updated_at,
      updated_at
    )
  }

  /**
   * Typed overload; entity_id_ and project_id_ are renamed in the lambda because both clash with
   * this method's parameters.
   */
  public override fun selectByTaskIDAndProjectID(entity_id: UUID, project_id: UUID):
      Query<Hilti_qr_codes> = selectByTaskIDAndProjectID(entity_id, project_id) { id,
      external_qr_code_id, entity_type, entity_id_, project_id_, creator_user_id,
      last_editor_user_id, created_at, deleted_at, device_created_at, device_updated_at, updated_at
      ->
    Hilti_qr_codes(
      id,
      external_qr_code_id,
      entity_type,
      entity_id_,
      project_id_,
      creator_user_id,
      last_editor_user_id,
      created_at,
      deleted_at,
      device_created_at,
      device_updated_at,
      updated_at
    )
  }

  /**
   * Inner class, so execute can reach the outer driver and adapters. Passing
   * findByProjectIdAndExternalQrCode to the Query constructor is what places live instances in
   * that list for writes to notify. Its parameters are kept as public fields and read each time
   * execute runs.
   */
  internal inner class FindByProjectIdAndExternalQrCodeQuery<out T : Any>(
    public val project_id: UUID,
    public val external_qr_code_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findByProjectIdAndExternalQrCode, mapper) {
    /**
     * Runs again on every re-execution after a notification; rows with a non-null deleted_at are
     * left out.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1775072226, """
    |SELECT * FROM hilti_qr_codes WHERE project_id = ? AND external_qr_code_id = ?
    |  AND deleted_at IS NULL
    """.trimMargin(), 2) {
          // The project id is encoded the same way as when it was written, so the equality test
          // compares matching text.
          bindString(1, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
          bindString(2, external_qr_code_id)
        }

    /**
     * Names the query by its source file and label, which makes it easy to pick out in logs and
     * debugging.
     */
    public override fun toString(): String =
        "BelmeTiaCodes.sq:findByProjectIdAndExternalQrCode"
  }

  /**
   * Registers into the selectByExternalQRCode list, which every write notifies.
   */
  internal inner class SelectByExternalQRCodeQuery<out T : Any>(
    public val external_qr_code_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByExternalQRCode, mapper) {
    /**
     * Filters by code alone and leaves out soft-deleted rows, so the same code in several projects
     * or entities gives several rows.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(108063166, """
    |SELECT * FROM hilti_qr_codes WHERE external_qr_code_id = ?
    |  AND deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, external_qr_code_id)
        }

    public override fun toString(): String = "BelmeTiaCodes.sq:selectByExternalQRCode"
  }

  /**
   * Registers into the selectByKey list; the three key values are fixed when the query is built.
   */
  internal inner class SelectByKeyQuery<out T : Any>(
    public val external_qr_code_id: String,
    public val entity_type: BelmeTia.EntityType,
    public val entity_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByKey, mapper) {
    /**
     * No deleted_at condition here, so a soft-deleted row with this key is still found.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-713168646, """SELECT * FROM hilti_qr_codes WHERE external_qr_code_id = ? AND entity_type = ? AND entity_id = ?""",
        3) {
          bindString(1, external_qr_code_id)
          bindString(2, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_typeAdapter.encode(entity_type))
          bindString(3, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(entity_id))
        }

    public override fun toString(): String = "BelmeTiaCodes.sq:selectByKey"
  }

  /**
   * Registers into the selectByProjectID list.
   */
  internal inner class SelectByProjectIDQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByProjectID, mapper) {
    /**
     * Leaves out rows with a non-null deleted_at, the same rule as the other project and code
     * reads.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(665623631, """
    |SELECT * FROM hilti_qr_codes WHERE project_id = ?
    |  AND deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
        }

    public override fun toString(): String = "BelmeTiaCodes.sq:selectByProjectID"
  }

  /**
   * Constructor order is entity_id and then project_id, matching the placeholders bound below.
   */
  internal inner class SelectByTaskIDAndProjectIDQuery<out T : Any>(
    public val entity_id: UUID,
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByTaskIDAndProjectID, mapper) {
    /**
     * Matches on entity_id only, not entity_type, so rows for any entity type with that id are
     * returned.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1503413406, """
    |SELECT * FROM hilti_qr_codes WHERE entity_id = ? AND project_id = ?
    |  AND deleted_at IS NULL
    """.trimMargin(), 2) {
          // Position 1 is the entity id and position 2 the project id; swapping them would compare
          // each value against the wrong column.
          bindString(1, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(entity_id))
          bindString(2, this@BelmeTiaCodesQueriesImpl.database.hilti_qr_codesAdapter.project_idAdapter.encode(project_id))
        }

    public override fun toString(): String = "BelmeTiaCodes.sq:selectByTaskIDAndProjectID"
  }
}
