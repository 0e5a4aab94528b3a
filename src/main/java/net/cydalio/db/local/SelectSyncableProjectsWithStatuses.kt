/*
 * Holds one row pairing a project's sync start and last sync times with a status id, color and
 * name; only project_id is non-null, so any of the other five may be absent.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

data class SelectSyncableProjectsWithStatuses (
    val project_id: UUID,
    val sync_start_time: DateTime?,
    val last_sync_time: DateTime?,
    val statusId: UUID?,
    val statusColor: String?,
    val statusName: String?
) {
    override fun toString(): String = """
  |SelectSyncableProjectsWithStatuses [
  |  project_id: $project_id
  |  sync_start_time: $sync_start_time
  |  last_sync_time: $last_sync_time
  |  statusId: $statusId
  |  statusColor: $statusColor
  |  statusName: $statusName
  |]
  """.trimMargin()
}
