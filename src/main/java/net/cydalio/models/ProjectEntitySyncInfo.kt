/*
 * Records when entity syncing for one project started and what state that sync is in.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.SyncState

import org.joda.time.DateTime

@AvailableOnProjectMappings
data class ProjectEntitySyncInfo(
    val projectId: UUID,
    val syncStartTime: DateTime,
    val syncState: SyncState
) : Model<UUID> {
    /**
     * The id is the projectId, so each record is keyed by its project.
     */
    override val id: UUID
        get() = projectId
}
