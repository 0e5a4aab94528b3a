/*
 * Provides the SQLite reads and writes for the sheet_upload table through an SqlDriver, converting
 * each column to or from its Kotlin type with the adapters held by the database. Reads return
 * Query objects whose execute runs a SELECT and whose mapper decodes each cursor row by column
 * position. Every write runs its statement and then calls notifyQueries with the three listener
 * lists at the end of the class, so queries registered in them re-run. The lists are the shared
 * state: each Query subclass hands its list to the Query constructor, and that is how the
 * notifications reach it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.SheetUploadQueries
import net.cydalio.db.local.Sheet_upload
import org.joda.time.DateTime
import java.util.UUID

/**
 * Column values are never converted inline for UUIDs and DateTimes; they always go through
 * database.sheet_uploadAdapter, so stored formats are set by those adapters.
 */
internal class SheetUploadQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SheetUploadQueries {
  /**
   * Cursor indexes 0 to 11 must follow the table's column order, because the query uses SELECT *.
   * Boolean columns are compared with 1L, so a stored 1 gives true while 0, or any other number
   * such as 2, gives false. Nullable columns pass through let and stay null. Columns read with !!
   * throw if the row holds NULL there.
   */
  fun <T : Any> findUnprocessedSheetUploadsIn(project_id: UUID, mapper:
      (
    id: UUID,
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  ) -> T): Query<T> = FindUnprocessedSheetUploadsInQuery(project_id) { cursor ->
    mapper(
      database.sheet_uploadAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!! == 1L,
      cursor.getLong(4)!! == 1L,
      database.sheet_uploadAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      cursor.getString(6)?.let { database.sheet_uploadAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(7)!!,
      cursor.getLong(8)?.let { database.sheet_uploadAdapter.created_atAdapter.decode(it) },
      cursor.getLong(9)?.let { database.sheet_uploadAdapter.updated_atAdapter.decode(it) },
      database.sheet_uploadAdapter.device_created_atAdapter.decode(cursor.getLong(10)!!),
      database.sheet_uploadAdapter.device_updated_atAdapter.decode(cursor.getLong(11)!!)
    )
  }

  /**
   * The lambda parameter is named project_id_ so it does not shadow this method's project_id
   * argument.
   */
  override fun findUnprocessedSheetUploadsIn(project_id: UUID): Query<Sheet_upload> {
    return findUnprocessedSheetUploadsIn(project_id) { id, name, file_url, is_processed,
        has_errors, project_id_, folder_id, user_id, created_at, updated_at, device_created_at,
        device_updated_at ->
      Sheet_upload(id, name, file_url, is_processed, has_errors, project_id_, folder_id, user_id,
          created_at, updated_at, device_created_at, device_updated_at)
    }
  }

  /**
   * Decodes rows exactly as findUnprocessedSheetUploadsIn does. Only the Query subclass differs,
   * so a column change must be made in both mappers.
   */
  fun <T : Any> selectById(id: UUID, mapper:
      (
    id: UUID,
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.sheet_uploadAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!! == 1L,
      cursor.getLong(4)!! == 1L,
      database.sheet_uploadAdapter.project_idAdapter.decode(cursor.getString(5)!!),
      cursor.getString(6)?.let { database.sheet_uploadAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(7)!!,
      cursor.getLong(8)?.let { database.sheet_uploadAdapter.created_atAdapter.decode(it) },
      cursor.getLong(9)?.let { database.sheet_uploadAdapter.updated_atAdapter.decode(it) },
      database.sheet_uploadAdapter.device_created_atAdapter.decode(cursor.getLong(10)!!),
      database.sheet_uploadAdapter.device_updated_atAdapter.decode(cursor.getLong(11)!!)
    )
  }

  /**
   * id_ avoids shadowing the id argument that selects the row.
   */
  override fun selectById(id: UUID): Query<Sheet_upload> {
    return selectById(id) { id_, name, file_url, is_processed, has_errors, project_id, folder_id,
        user_id, created_at, updated_at, device_created_at, device_updated_at ->
      Sheet_upload(id_, name, file_url, is_processed, has_errors, project_id, folder_id, user_id,
          created_at, updated_at, device_created_at, device_updated_at)
    }
  }

  override fun insert(
    id: UUID,
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  ) {
    // The numeric identifier lets the driver reuse a prepared statement for this SQL. The last
    // argument, 12, is the number of placeholders bound below.
    driver.execute(-1373095096, """
        |INSERT INTO sheet_upload (
        |    id,
        |    name,
        |    file_url,
        |    is_processed,
        |    has_errors,
        |    project_id,
        |    folder_id,
        |    user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
          // Bind indexes start at 1 and follow the column list of the INSERT.
          bindString(1, database.sheet_uploadAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, file_url)
          // Booleans are written as 1L or 0L, matching the == 1L test used when reading.
          bindLong(4, if (is_processed) 1L else 0L)
          bindLong(5, if (has_errors) 1L else 0L)
          bindString(6, database.sheet_uploadAdapter.project_idAdapter.encode(project_id))
          // A null folder_id binds SQL NULL instead of calling the adapter.
          bindString(7, folder_id?.let { database.sheet_uploadAdapter.folder_idAdapter.encode(it) })
          bindLong(8, user_id)
          bindLong(9, created_at?.let { database.sheet_uploadAdapter.created_atAdapter.encode(it) })
          bindLong(10, updated_at?.let { database.sheet_uploadAdapter.updated_atAdapter.encode(it) })
          bindLong(11,
              database.sheet_uploadAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(12,
              database.sheet_uploadAdapter.device_updated_atAdapter.encode(device_updated_at))
        }
    // Runs after the write so that re-run queries see the new row. The selectAll, selectById and
    // findUnprocessedSheetUploadsIn lists are all notified.
    notifyQueries(-1373095096) { database.sheetUploadQueries.selectAll +
        database.sheetUploadQueries.selectById +
        database.sheetUploadQueries.findUnprocessedSheetUploadsIn}
  }

  override fun insertOrReplace(
    id: UUID,
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  ) {
    // When the new row conflicts with a uniqueness constraint, SQLite's OR REPLACE deletes the
    // conflicting row and then inserts this one instead of failing.
    driver.execute(141262057, """
        |INSERT OR REPLACE INTO sheet_upload (
        |    id,
        |    name,
        |    file_url,
        |    is_processed,
        |    has_errors,
        |    project_id,
        |    folder_id,
        |    user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
          bindString(1, database.sheet_uploadAdapter.idAdapter.encode(id))
          bindString(2, name)
          bindString(3, file_url)
          bindLong(4, if (is_processed) 1L else 0L)
          bindLong(5, if (has_errors) 1L else 0L)
          bindString(6, database.sheet_uploadAdapter.project_idAdapter.encode(project_id))
          bindString(7, folder_id?.let { database.sheet_uploadAdapter.folder_idAdapter.encode(it) })
          bindLong(8, user_id)
          bindLong(9, created_at?.let { database.sheet_uploadAdapter.created_atAdapter.encode(it) })
          bindLong(10, updated_at?.let { database.sheet_uploadAdapter.updated_atAdapter.encode(it) })
          bindLong(11,
              database.sheet_uploadAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(12,
              database.sheet_uploadAdapter.device_updated_atAdapter.encode(device_updated_at))
        }
    notifyQueries(141262057) { database.sheetUploadQueries.selectAll +
        database.sheetUploadQueries.selectById +
        database.sheetUploadQueries.findUnprocessedSheetUploadsIn}
  }

  /**
   * id comes last because it fills the twelfth placeholder, in the WHERE clause, after the eleven
   * SET values.
   */
  override fun update(
    name: String,
    file_url: String?,
    is_processed: Boolean,
    has_errors: Boolean,
    project_id: UUID,
    folder_id: UUID?,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    id: UUID
  ) {
    driver.execute(-1028148904, """
        |UPDATE sheet_upload
        |SET
        |    name = ?,
        |    file_url = ?,
        |    is_processed = ?,
        |    has_errors = ?,
        |    project_id = ?,
        |    folder_id = ?,
        |    user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?
        |WHERE id = ?
        """.trimMargin(), 12) {
          // Here index 1 is name, not id, so indexes are shifted by one against insert.
          bindString(1, name)
          bindString(2, file_url)
          bindLong(3, if (is_processed) 1L else 0L)
          bindLong(4, if (has_errors) 1L else 0L)
          bindString(5, database.sheet_uploadAdapter.project_idAdapter.encode(project_id))
          bindString(6, folder_id?.let { database.sheet_uploadAdapter.folder_idAdapter.encode(it) })
          bindLong(7, user_id)
          bindLong(8, created_at?.let { database.sheet_uploadAdapter.created_atAdapter.encode(it) })
          bindLong(9, updated_at?.let { database.sheet_uploadAdapter.updated_atAdapter.encode(it) })
          bindLong(10,
              database.sheet_uploadAdapter.device_created_atAdapter.encode(device_created_at))
          bindLong(11,
              database.sheet_uploadAdapter.device_updated_atAdapter.encode(device_updated_at))
          // Binds the row key to the WHERE placeholder. If no row has this id, nothing changes,
          // but listeners are still notified.
          bindString(12, database.sheet_uploadAdapter.idAdapter.encode(id))
        }
    notifyQueries(-1028148904) { database.sheetUploadQueries.selectAll +
        database.sheetUploadQueries.selectById +
        database.sheetUploadQueries.findUnprocessedSheetUploadsIn}
  }

  override fun deleteAll() {
    // Removes every row, with no placeholders to bind.
    driver.execute(-581656313, """DELETE FROM sheet_upload""", 0)
    notifyQueries(-581656313) { database.sheetUploadQueries.selectAll +
        database.sheetUploadQueries.selectById +
        database.sheetUploadQueries.findUnprocessedSheetUploadsIn}
  }

  override fun deleteByIds(id: Collection<UUID>) {
    // createArguments builds one placeholder per id. For three ids the SQL ends "IN (?, ?, ?)".
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM sheet_upload
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Ids are bound in iteration order at positions 1 to size. For three ids, the first goes to
      // 1 and the last to 3.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.sheet_uploadAdapter.idAdapter.encode(id_))
      }
    }
    // Uses a fixed identifier even though execute used null. Only the listener lists matter here.
    notifyQueries(-624687929) { database.sheetUploadQueries.selectAll +
        database.sheetUploadQueries.selectById +
        database.sheetUploadQueries.findUnprocessedSheetUploadsIn}
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Deletes all uploads for one project in a single statement, then notifies the same three
    // lists.
    driver.execute(316627171, """
        |DELETE
        |FROM sheet_upload
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.sheet_uploadAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(316627171) { database.sheetUploadQueries.selectAll +
        database.sheetUploadQueries.selectById +
        database.sheetUploadQueries.findUnprocessedSheetUploadsIn}
  }

  /**
   * Each execute re-runs the SELECT with the project_id stored when the query was built. Passing
   * findUnprocessedSheetUploadsIn to Query ties it to that list, so every write above triggers a
   * refresh.
   */
  internal inner class FindUnprocessedSheetUploadsInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findUnprocessedSheetUploadsIn, mapper) {
    public override fun execute(): SqlCursor {
      // Keeps only rows where both is_processed and has_errors are 0. A row flagged with errors
      // never appears here, even while unprocessed.
      return driver.executeQuery(1992489925, """
          |SELECT *
          |FROM sheet_upload
          |WHERE project_id = ? AND is_processed = 0 AND has_errors = 0
          """.trimMargin(), 1) {
            bindString(1, database.sheet_uploadAdapter.project_idAdapter.encode(project_id))
          }
    }

    /**
     * Labels the query with its .sq source and name, for example in logs.
     */
    public override fun toString(): String = "SheetUpload.sq:findUnprocessedSheetUploadsIn"
  }

  /**
   * Looks up by id. The mapper handles each returned row, so results are not limited to one row in
   * this code.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor {
      return driver.executeQuery(22986749, """
          |SELECT *
          |FROM sheet_upload
          |WHERE id = ?
          """.trimMargin(), 1) {
            // The id is encoded with the same adapter used by insert, so lookups match stored
            // values.
            bindString(1, database.sheet_uploadAdapter.idAdapter.encode(id))
          }
    }

    public override fun toString(): String = "SheetUpload.sq:selectById"
  }

  /**
   * Listener list for a selectAll query. Each write here notifies it, although no query in this
   * class adds itself to it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled through SelectByIdQuery. Copy-on-write lets notifyQueries walk it while listeners are
   * added or removed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled through FindUnprocessedSheetUploadsInQuery and notified by every write above.
   */
  internal val findUnprocessedSheetUploadsIn: MutableList<Query<*>> = copyOnWriteList()
}
