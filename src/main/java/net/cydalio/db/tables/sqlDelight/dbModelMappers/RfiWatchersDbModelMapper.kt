/*
 * Copies a stored RFI-watcher row into RfiWatcher, one column per parameter, without conversion.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Rfi_watchers
import net.cydalio.models.RfiWatcher

object RfiWatchersDbModelMapper : DbModelMapper<RfiWatcher, Rfi_watchers> {
    /**
     * user_id and creator_user_id are separate columns and stay separate in the model; both, and
     * deleted_at, pass through as stored.
     */
    override fun Rfi_watchers.mapToModel(): RfiWatcher =
        RfiWatcher(
            id = id,
            rfiId = rfi_id,
            userId = user_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            deletedAt = deleted_at,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            projectId = project_id
        )
}
