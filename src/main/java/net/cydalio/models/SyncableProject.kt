/*
 * Pairs a project UUID with sync start and last sync times, either of which may be null.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class SyncableProject(
    val projectId: UUID,
    val syncStartTime: DateTime?,
    val lastSyncTime: DateTime?
) : Model<UUID> {
    override val id: UUID
        get() = projectId
}
