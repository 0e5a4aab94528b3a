package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

/** A row of the attachment_markup table, columns in table order. */
data class Attachment_markup(
  val id: UUID,
  val geo_data: GeoData,
  val last_editor_user_id: Long,
  val creator_user_id: Long,
  val markupable_id: UUID,
  val markupable_type: AttachmentMarkup.MarkupableType,
  val project_id: UUID,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val geo_dataAdapter: ColumnAdapter<GeoData, String>,
    val markupable_idAdapter: ColumnAdapter<UUID, String>,
    val markupable_typeAdapter: ColumnAdapter<AttachmentMarkup.MarkupableType, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
