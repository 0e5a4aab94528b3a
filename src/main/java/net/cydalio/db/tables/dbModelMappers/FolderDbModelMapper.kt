/*
 * Converts a Folders row into a Folder model by copying its name, kind, parent folder, required
 * role, project and timestamps field by field.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Folders
import net.cydalio.models.Folder

internal object FolderDbModelMapper : DbModelMapper<Folder, Folders> {
    /**
     * folder_id is copied as folderId unchanged, so a row's link to its parent folder reaches the
     * model as the same value.
     */
    override fun Folders.mapToModel(): Folder {
        return Folder(
            id = id,
            name = name,
            kind = kind,
            folderId = folder_id,
            requiredRole = required_role,
            projectId = project_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
