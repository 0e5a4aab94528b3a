/*
 * Holds one remote spec section row as an immutable value whose equals, hashCode and copy cover
 * all eight columns. The nested Adapter supplies the column converters.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteSpecSection

data class Remote_spec_sections (
    val id: UUID,
    val spec_id: UUID,
    val project_id: UUID,
    val full_file_to_be_uploaded_id: UUID?,
    val api_event: RemoteSpecSection.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    /**
     * trimMargin strips each line up to its bar and drops the blank first and last lines. A null
     * field prints as the text null.
     */
    override fun toString(): String = """
  |Remote_spec_sections [
  |  id: $id
  |  spec_id: $spec_id
  |  project_id: $project_id
  |  full_file_to_be_uploaded_id: $full_file_to_be_uploaded_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * The four UUID columns and the ApiEvent column convert to and from String; the Long and
     * nullable String columns need no adapter.
     */
    class Adapter(
            val idAdapter: ColumnAdapter<UUID, String>,
            val spec_idAdapter: ColumnAdapter<UUID, String>,
            val project_idAdapter: ColumnAdapter<UUID, String>,
            val full_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
            val api_eventAdapter: ColumnAdapter<RemoteSpecSection.ApiEvent, String>
    )
}
