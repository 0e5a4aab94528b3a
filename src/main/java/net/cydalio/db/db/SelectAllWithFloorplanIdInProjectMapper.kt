/*
 * Decodes one row of the floorplan-in-project query from a SqlCursor into 29 values and passes
 * them to the supplied FunctionN in column order 0 to 28, returning its result. Every adapter used
 * comes from queries.database.sheetsAdapter. Nothing but position links the reads, the query's
 * columns and the factory's slot indices, so all three must stay aligned.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN
import org.joda.time.DateTime

internal class SelectAllWithFloorplanIdInProjectMapper(
  private val mapper: FunctionN<Any>,
  private val queries: SheetsQueriesImpl
) : (SqlCursor) -> Any {
  override fun invoke(cursor: SqlCursor): Any {
    // Required columns use !!, so a NULL in any of them throws NullPointerException.
    val id = queries.database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!)
    val name = cursor.getString(1)!!
    val revision = cursor.getLong(2)!!.toInt()
    val html_url = cursor.getString(3)
    val url = cursor.getString(4)
    // Only a stored 1 reads as true, and any other number gives false.
    val visible = cursor.getLong(5)!! == 1L
    val _draft = cursor.getLong(6)!! == 1L
    val sheet_index = cursor.getString(7)
    val version = cursor.getString(8)
    val version_counter = cursor.getLong(9)?.toInt()
    val version_number = cursor.getLong(10)?.toInt()
    val version_uid = cursor.getLong(11)?.toInt()
    val options_hide_annotations = cursor.getLong(12)?.toInt()
    val options_hide_comments = cursor.getLong(13)?.toInt()
    val options_scales = cursor.getLong(14)?.toInt()
    // Doubles are narrowed to Float here, so precision beyond about seven significant digits is
    // lost.
    val options_video_alpha = cursor.getDouble(15)?.toFloat()
    val options_video_aspect_ratio = cursor.getDouble(16)?.toFloat()
    val options_video_latitude = cursor.getDouble(17)?.toFloat()
    val image_width = cursor.getLong(18)?.toInt()
    val image_url = cursor.getString(19)
    val image_processing = cursor.getLong(20)?.toInt()
    val image_source_url = cursor.getString(21)
    val image_url_original = cursor.getString(22)
    val project_id = queries.database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!)
    // floorplan_id is required here, unlike in the cached-sheets mapper where it may be NULL, so a
    // row without one fails.
    val floorplan_id = queries.database.sheetsAdapter.floorplan_idAdapter.decode(cursor.getString(24)!!)
    val created_at = queries.database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!)
    val updated_at = queries.database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!)
    val device_updated_at =
        queries.database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!)
    // deleted_at is optional, so the adapter runs only on a present Long and a NULL stays null.
    val deleted_at = cursor.getLong(28)?.let<Long, DateTime> {
      queries.database.sheetsAdapter.deleted_atAdapter.decode(it)
    }
    // The order of values must match the factory's indices, and values of the same type can be
    // swapped without any error.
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
      deleted_at
    )
  }
}
