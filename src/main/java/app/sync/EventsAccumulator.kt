/*
 * Extends the base marks with project-synced and sync-state marks, table deletions for all
 * projects or one, and table clears; FileCacheWriter reports through it.
 */
package app.sync

import java.util.UUID

import net.cydalio.db.tables.TableName

import app.cydalio.view.ProjectSyncState

interface EventsAccumulator : BaseEventsAccumulator {

    fun markProjectSynced(projectId: UUID)

    fun markSyncInfoChanged(syncInfoChanges: List<ProjectSyncState>)

    fun markTableDeleted(tableName: TableName)

    fun markTableDeletedForProject(
        tableName: TableName,
        projectId: UUID
    )

    fun markTableCleared(tableName: TableName)
}
