/*
 * Holds one row pairing a project id with the time a sync started and its sync state, with value
 * equality over all three fields so equal rows also hash alike. The nested Adapter bundles the
 * column adapters that turn each field into its stored String or Long form and back.
 */
package net.cydalio.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime

class Project_entity_sync_info (
    val project_id: UUID,
    val sync_start_time: DateTime,
    val sync_state: SyncState
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Project_entity_sync_info) return false
        if (project_id != other.project_id) return false
        if (sync_start_time != other.sync_start_time) return false
        return sync_state == other.sync_state
    }

    /**
     * Each field is folded in with the usual 31 multiplier, so rows differing only in field order
     * of values still hash differently.
     */
    override fun hashCode(): Int =
        (project_id.hashCode() * 31 + sync_start_time.hashCode()) * 31 + sync_state.hashCode()

    override fun toString(): String = """
  |Project_entity_sync_info [
  |  project_id: $project_id
  |  sync_start_time: $sync_start_time
  |  sync_state: $sync_state
  |]
  """.trimMargin()

    class Adapter(
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val sync_start_timeAdapter: ColumnAdapter<DateTime, Long>,
        val sync_stateAdapter: ColumnAdapter<SyncState, String>
    )
}
