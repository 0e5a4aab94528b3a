/*
 * Reads one result row of the deleted-and-cached sheets query from a SqlCursor, hands the 37
 * decoded values to the supplied FunctionN, and returns whatever it builds. Columns are read by
 * fixed index from 0 to 36 and passed on in that same order. The reads, the query's column order
 * and the factory's slot indices must therefore agree. Identifiers and timestamps go through
 * column adapters reached via queries.database: columns 0 to 28 use the sheets adapters, and 29 to
 * 36 use the cached_sheets_info adapters.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.FunctionN

/**
 * mapper builds the row object, and queries is used only to reach the database's column adapters.
 */
internal class SelectAllDeletedSheetsThatAreCachedMapper(
  private val mapper: FunctionN<Any>,
  private val queries: SheetsQueriesImpl
) : (SqlCursor) -> Any {
  override fun invoke(cursor: SqlCursor): Any {
    // Required columns are unwrapped with !!, so a NULL in any of them throws NullPointerException
    // instead of producing a row.
    val id = queries.database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!)
    val name = cursor.getString(1)!!
    // toInt keeps only the low 32 bits, so a stored 4294967297 becomes 1.
    val revision = cursor.getLong(2)!!.toInt()
    val html_url = cursor.getString(3)
    val url = cursor.getString(4)
    // Booleans are stored as integers, and only 1 reads as true, so both 0 and 2 give false.
    val visible = cursor.getLong(5)!! == 1L
    val _draft = cursor.getLong(6)!! == 1L
    val sheet_index = cursor.getString(7)
    val version = cursor.getString(8)
    // Optional integer columns use ?., so a NULL becomes null rather than 0.
    val version_counter = cursor.getLong(9)?.toInt()
    val version_number = cursor.getLong(10)?.toInt()
    val version_uid = cursor.getLong(11)?.toInt()
    val options_hide_annotations = cursor.getLong(12)?.toInt()
    val options_hide_comments = cursor.getLong(13)?.toInt()
    val options_scales = cursor.getLong(14)?.toInt()
    // Real columns come back as Double and are narrowed to Float, which keeps only about seven
    // significant digits.
    val options_video_alpha = cursor.getDouble(15)?.toFloat()
    val options_video_aspect_ratio = cursor.getDouble(16)?.toFloat()
    val options_video_latitude = cursor.getDouble(17)?.toFloat()
    val image_width = cursor.getLong(18)?.toInt()
    val image_url = cursor.getString(19)
    val image_processing = cursor.getLong(20)?.toInt()
    val image_source_url = cursor.getString(21)
    val image_url_original = cursor.getString(22)
    val project_id = queries.database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!)
    // floorplan_id may be NULL in this query, so the adapter runs only on a present value and null
    // passes through unchanged.
    val floorplan_id = cursor.getString(24)?.let<String, UUID> {
      queries.database.sheetsAdapter.floorplan_idAdapter.decode(it)
    }
    val created_at = queries.database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!)
    val updated_at = queries.database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!)
    val device_updated_at =
        queries.database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!)
    val deleted_at = queries.database.sheetsAdapter.deleted_atAdapter.decode(cursor.getLong(28)!!)
    // Columns 29 to 31 are decoded with the cached_sheets_info adapters. The trailing underscore
    // on floorplan_id_ and project_id_ keeps them apart from the sheets columns of the same name.
    val sheet_id = queries.database.cached_sheets_infoAdapter.sheet_idAdapter.decode(cursor.getString(29)!!)
    val floorplan_id_ = queries.database.cached_sheets_infoAdapter.floorplan_idAdapter.decode(cursor.getString(30)!!)
    val project_id_ = queries.database.cached_sheets_infoAdapter.project_idAdapter.decode(cursor.getString(31)!!)
    val sheets_count = cursor.getLong(32)!!.toInt()
    val is_free = cursor.getLong(33)!! == 1L
    val is_recent = cursor.getLong(34)!! == 1L
    val cached_at = queries.database.cached_sheets_infoAdapter.cached_atAdapter.decode(cursor.getLong(35)!!)
    val freshness_checked_at =
        queries.database.cached_sheets_infoAdapter.freshness_checked_atAdapter.decode(cursor.getLong(36)!!)
    // The argument order here is the contract with the factory's slot indices. Swapping two values
    // of the same type would compile and run but fill the wrong fields.
    return mapper(
      id,
      name,
      revision,
      html_url,
      url,
      visible,
      _draft,
      sheet_index,
      version,
      version_counter,
      version_number,
      version_uid,
      options_hide_annotations,
      options_hide_comments,
      options_scales,
      options_video_alpha,
      options_video_aspect_ratio,
      options_video_latitude,
      image_width,
      image_url,
      image_processing,
      image_source_url,
      image_url_original,
      project_id,
      floorplan_id,
      created_at,
      updated_at,
      device_updated_at,
      deleted_at,
      sheet_id,
      floorplan_id_,
      project_id_,
      sheets_count,
      is_free,
      is_recent,
      cached_at,
      freshness_checked_at
    )
  }
}
