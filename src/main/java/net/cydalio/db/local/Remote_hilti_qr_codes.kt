/*
 * Models one stored QR-code row linking a key to a task and project; as a data class, equality
 * covers all nine fields, and the nested Adapter converts the UUID, key and event columns to
 * String storage.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia

data class Remote_hilti_qr_codes(
    val id: UUID,
    val hilti_qr_id: UUID,
    val hilti_qr_key: BelmeTia.Key,
    val task_id: UUID,
    val project_id: UUID,
    val api_event: RemoteBelmeTia.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    override fun toString(): String = """
  |Remote_hilti_qr_codes [
  |  id: $id
  |  hilti_qr_id: $hilti_qr_id
  |  hilti_qr_key: $hilti_qr_key
  |  task_id: $task_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * Holds one converter per non-primitive column, six in all; api_user_id, api_batch_number and
     * json_string are stored as their own types and have no entry.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val hilti_qr_idAdapter: ColumnAdapter<UUID, String>,
        val hilti_qr_keyAdapter: ColumnAdapter<BelmeTia.Key, String>,
        val task_idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteBelmeTia.ApiEvent, String>
    )
}
