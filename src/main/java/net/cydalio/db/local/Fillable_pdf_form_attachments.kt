/*
 * Fillable_pdf_form_attachments holds one form attachment row as an immutable value, and it is the
 * row type that FillablePdfFormAttachmentsQueries.selectById yields. Each row carries its own id
 * and project_id, the creator and last editor ids, a resolved_conflict flag, and server timestamps
 * alongside device timestamps. It also holds an optional deleted_at time and the file's name,
 * optional size and URL. equals, hashCode and toString all cover the same thirteen columns. The
 * nested Adapter converts the UUID and DateTime columns to and from their stored forms.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import org.joda.time.DateTime
import java.util.UUID

/**
 * created_at, updated_at and deleted_at may be null, but device_created_at and device_updated_at
 * are required, so a row can be built without server times but never without device times.
 */
class Fillable_pdf_form_attachments(
        val id: UUID,
        val creator_user_id: Long,
        val last_editor_user_id: Long,
        val project_id: UUID,
        val resolved_conflict: Boolean,
        val created_at: DateTime?,
        val updated_at: DateTime?,
        val device_created_at: DateTime,
        val device_updated_at: DateTime,
        val deleted_at: DateTime?,
        val name: String,
        val file_size: Long?,
        val file_url: String) {
    /**
     * DateTime comparison uses Joda's equals, which checks the chronology and zone as well as the
     * instant, so the same moment held in two zones makes rows unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fillable_pdf_form_attachments) return false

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
     * Folds columns in the same order as equals with multiplier 31; each of the four nullable
     * columns (created_at, updated_at, deleted_at, file_size) adds 0 when null.
     */
    override fun hashCode(): Int {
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

    /**
     * Prints one column per line; trimMargin removes the leading margin up to each '|' and drops
     * the blank first and last lines.
     */
    override fun toString(): String =
            """
  |Fillable_pdf_form_attachments [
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
     * UUID columns map to String and DateTime columns to Long; each of the five timestamp columns
     * gets its own adapter field, even though all share one type, so each can be given its own
     * conversion.
     */
    class Adapter(
            val idAdapter: ColumnAdapter<UUID, String>,
            val project_idAdapter: ColumnAdapter<UUID, String>,
            val created_atAdapter: ColumnAdapter<DateTime, Long>,
            val updated_atAdapter: ColumnAdapter<DateTime, Long>,
            val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
            val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
            val deleted_atAdapter: ColumnAdapter<DateTime, Long>
    )
}
