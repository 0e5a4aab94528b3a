/*
 * Writes the values of one sheets update into a prepared statement at parameter positions 1 to 29.
 * Plain text and numbers are bound directly, and booleans as 1 or 0. Nullable fields bind SQL NULL
 * when absent. Ids and timestamps are first encoded through the adapters in
 * queries.database.sheetsAdapter, the same adapters that SelectByIdsCursorMapper decodes with.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID
import org.joda.time.DateTime

// Binds the arguments of the sheets update statement; the id goes last for the WHERE clause.
internal class SheetsUpdateBinder(
  private val name: String,
  private val version: Int,
  private val description: String?,
  private val notes: String?,
  private val has_conflicts: Boolean,
  private val has_errors: Boolean,
  private val thumb_url: String?,
  private val android_full_file_url: String?,
  private val file_width: Int?,
  private val file_height: Int?,
  private val android_file_width: Int?,
  private val android_file_height: Int?,
  private val original_width: Int?,
  private val original_height: Int?,
  private val meters_per_pixel: Float?,
  private val pdf_width: Float?,
  private val pdf_height: Float?,
  private val rotate_degrees: Int?,
  private val text_content_url: String?,
  private val tile_size: Int?,
  private val tiles_base_url: String?,
  private val tiles_package_url: String?,
  private val queries: SheetsQueriesImpl,
  private val project_id: UUID,
  private val floorplan_id: UUID?,
  private val created_at: DateTime,
  private val updated_at: DateTime,
  private val device_updated_at: DateTime,
  private val deleted_at: DateTime?,
  private val id: UUID
) : (SqlPreparedStatement) -> Unit {
  /**
   * Parameter indices start at 1 and must line up with the placeholders of the update statement.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, name)
    statement.bindLong(2, version.toLong())
    statement.bindString(3, description)
    statement.bindString(4, notes)
    // Writes 1 for true and 0 for false, which matches the cursor mapper's rule of reading only 1
    // as true.
    statement.bindLong(5, if (has_conflicts) 1L else 0L)
    statement.bindLong(6, if (has_errors) 1L else 0L)
    statement.bindString(7, thumb_url)
    statement.bindString(8, android_full_file_url)
    // The safe call binds a missing width as SQL NULL rather than 0.
    statement.bindLong(9, file_width?.toLong())
    statement.bindLong(10, file_height?.toLong())
    statement.bindLong(11, android_file_width?.toLong())
    statement.bindLong(12, android_file_height?.toLong())
    statement.bindLong(13, original_width?.toLong())
    statement.bindLong(14, original_height?.toLong())
    // Widening a Float to a Double is exact, so the stored value equals the Float that was given.
    statement.bindDouble(15, meters_per_pixel?.toDouble())
    statement.bindDouble(16, pdf_width?.toDouble())
    statement.bindDouble(17, pdf_height?.toDouble())
    statement.bindLong(18, rotate_degrees?.toLong())
    statement.bindString(19, text_content_url)
    statement.bindLong(20, tile_size?.toLong())
    statement.bindString(21, tiles_base_url)
    statement.bindString(22, tiles_package_url)
    // The project id is bound as the adapter's string encoding, the same form the mapper decodes
    // at column 23.
    statement.bindString(23, queries.database.sheetsAdapter.project_idAdapter.encode(project_id))
    // A null floorplan_id skips its adapter entirely and binds NULL.
    statement.bindString(24, floorplan_id?.let{
        queries.database.sheetsAdapter.floorplan_idAdapter.encode(it)
      })
    // Timestamps are bound as the Long each adapter produces; of the four, only deleted_at may be
    // null.
    statement.bindLong(25, queries.database.sheetsAdapter.created_atAdapter.encode(created_at))
    statement.bindLong(26, queries.database.sheetsAdapter.updated_atAdapter.encode(updated_at))
    statement.bindLong(27, queries.database.sheetsAdapter.device_updated_atAdapter.encode(device_updated_at))
    statement.bindLong(28, deleted_at?.let{ queries.database.sheetsAdapter.deleted_atAdapter.encode(it) })
    // Uses idAdapter, the same encoding the mapper decodes column 0 with, so this encoded form
    // must match the stored id for the WHERE clause to match a row.
    statement.bindString(29, queries.database.sheetsAdapter.idAdapter.encode(id))
  }
}
