/*
 * Declares data access for ProjectAttachmentSyncInfo rows keyed by UUID, adding a lookup of every
 * row in a given SyncState.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.ProjectAttachmentSyncInfo
import net.cydalio.models.lib.SyncState

interface ProjectAttachmentSyncInfoDao : Dao<ProjectAttachmentSyncInfo, UUID> {
    fun findBySyncState(syncState: SyncState): List<ProjectAttachmentSyncInfo>
}
