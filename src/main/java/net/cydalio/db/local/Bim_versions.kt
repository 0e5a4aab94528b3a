package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.BimVersion
import org.joda.time.DateTime

/** A row of the bim_versions table, columns in table order. */
data class Bim_versions(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val bim_id: UUID,
  val glb_file_size: Long?,
  val glb_file_url: String?,
  val glb_thumb_file_url: String?,
  val metadata_file_url: String?,
  val glb_object_count: Int?,
  val glb_mesh_count: Int?,
  val glb_packed_file_url: String?,
  val glb_packed_file_size: Long?,
  val status: BimVersion.Status,
  val version: Int
) {
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val bim_idAdapter: ColumnAdapter<UUID, String>,
    val statusAdapter: ColumnAdapter<BimVersion.Status, String>
  )
}
