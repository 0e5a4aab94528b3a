/*
 * Holds one immutable markup record tied to a bubble and project, with server and device
 * timestamps, and prints it readably.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

/**
 * device_created_at and device_updated_at are required. The server-side created_at, updated_at and
 * deleted_at may be null.
 */
data class SelectActiveMarkupEntityForBubbleMarkupByBubbleId(
    val id: UUID,
    val geo_data: GeoData,
    val bubble_id: UUID,
    val project_id: UUID,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val user_id: Long
) {
    /**
     * This replaces the data class's one-line default with a multi-line, margin-trimmed listing.
     */
    override fun toString(): String = """
  |SelectActiveMarkupEntityForBubbleMarkupByBubbleId [
  |  id: $id
  |  geo_data: $geo_data
  |  bubble_id: $bubble_id
  |  project_id: $project_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  user_id: $user_id
  |]
  """.trimMargin()
}
