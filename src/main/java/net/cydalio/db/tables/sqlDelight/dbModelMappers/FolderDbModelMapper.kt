/*
 * Copies each column of a folders row into the matching named parameter of Folder, turning
 * snake_case columns into camelCase properties, such as required_role into requiredRole and
 * folder_id into folderId.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Folders
import net.cydalio.models.Folder

object FolderDbModelMapper: DbModelMapper<Folder, Folders> {
    override fun Folders.mapToModel(): Folder {
        return Folder(
            id = id,
            name = name,
            kind = kind,
            requiredRole = required_role,
            projectId = project_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            folderId = folder_id,
        )
    }
}
