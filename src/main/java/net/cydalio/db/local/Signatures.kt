/*
 * Holds one signature row as an immutable value, with a multi-line text form and a holder of
 * column adapters. The adapters pair each UUID property with a String encoding and each DateTime
 * property with a Long encoding, so the two identifier columns and the five timestamp columns can
 * be stored and read back.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * Three timestamps and all four text fields may be null, while both user ids and both device
 * timestamps must be present.
 */
data class Signatures (
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val file_url: String?,
    val signing_as: String?,
    val signer_designation: String?,
    val signature_string: String?
) {
    /**
     * trimMargin strips everything up to each bar, so each property prints on its own line
     * indented two spaces, and null values print as null.
     */
    override fun toString(): String = """
  |Signatures [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  file_url: $file_url
  |  signing_as: $signing_as
  |  signer_designation: $signer_designation
  |  signature_string: $signature_string
  |]
  """.trimMargin()

    class Adapter(
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val created_atAdapter: ColumnAdapter<DateTime, Long>,
        val updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
        val idAdapter: ColumnAdapter<UUID, String>
    )
}
