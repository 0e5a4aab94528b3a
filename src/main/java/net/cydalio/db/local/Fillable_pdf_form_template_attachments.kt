/*
 * Carries one stored record as an immutable value: an id, the creating and last editing user, the
 * owning project, a conflict flag, server and device timestamps, an optional deletion time, and a
 * named file with optional size and url. equals, hashCode and toString each walk all thirteen
 * properties in the same declared order. The nested Adapter bundles the SQLDelight column adapters
 * that turn the UUID columns to and from String and the DateTime columns to and from Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * created_at, updated_at, deleted_at and file_size are nullable; the ids, flag, device timestamps,
 * name and url must be supplied.
 */
class Fillable_pdf_form_template_attachments(
  public val id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  /**
   * The project this resource belongs to
   */
  public val project_id: UUID,
  public val resolved_conflict: Boolean,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val name: String,
  public val file_size: Long?,
  /**
   * The url to the File
   */
  public val file_url: String
) {
  /**
   * Returns true at once for the same reference and false for any other type, then compares
   * property by property, stopping at the first difference; nullable properties match when both
   * are null.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Fillable_pdf_form_template_attachments) return false
    if (id != other.id) return false
    if (creator_user_id != other.creator_user_id) return false
    if (last_editor_user_id != other.last_editor_user_id) return false
    if (project_id != other.project_id) return false
    if (resolved_conflict != other.resolved_conflict) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (deleted_at != other.deleted_at) return false
    if (name != other.name) return false
    if (file_size != other.file_size) return false
    if (file_url != other.file_url) return false
    return true
  }

  /**
   * Folds each property into the running value as 31 * result + hash, with null counting as 0, so
   * it agrees with equals; a column added to one method must be added to the other.
   */
  public override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + resolved_conflict.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    result = 31 * result + name.hashCode()
    result = 31 * result + (file_size?.hashCode() ?: 0)
    result = 31 * result + file_url.hashCode()
    return result
  }

  public override fun toString(): String = """
  |Fillable_pdf_form_template_attachments [
  |  id: $id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  project_id: $project_id
  |  resolved_conflict: $resolved_conflict
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  name: $name
  |  file_size: $file_size
  |  file_url: $file_url
  |]
  """.trimMargin()

  /**
   * Only the UUID and DateTime columns have adapters here; Long, Boolean and String columns are
   * stored without one.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
