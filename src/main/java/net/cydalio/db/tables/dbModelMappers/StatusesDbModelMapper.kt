/*
 * Converts a Statuses row into a Status model, copying every column straight across, including
 * kind, ordinal and requiredRole.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Statuses
import net.cydalio.models.Status

internal object StatusesDbModelMapper : DbModelMapper<Status, Statuses> {
    /**
     * As a member extension, it needs this object in scope before callers can write
     * row.mapToModel().
     */
    override fun Statuses.mapToModel(): Status {
        // Aliasing the receiver lets the field copies read as row.x.
        val row = this
        return Status(
            projectId = row.project_id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at,
            id = row.id,
            isDefault = row.is_default,
            color = row.color,
            name = row.name,
            kind = row.kind,
            ordinal = row.ordinal,
            requiredRole = row.required_role
        )
    }
}
