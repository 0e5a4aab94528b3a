package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Selranex_watchers
import net.cydalio.models.SubmittalWatcher

/**
 * Maps a submittal watcher row to SubmittalWatcher. userId is the watching user, and creatorUserId
 * is a separate column copied into its own field.
 */
internal object SubmittalWatchersDbModelMapper :
    DbModelMapper<SubmittalWatcher, Selranex_watchers> {
    override fun Selranex_watchers.mapToModel(): SubmittalWatcher {
        val row = this
        return SubmittalWatcher(
            id = row.id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            projectId = row.project_id,
            userId = row.user_id,
            submittalId = row.selranex_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at
        )
    }
}
