/*
 * Copies a BIM row into the Bim model, renaming snake_case columns to camelCase fields; arguments
 * come in a different order from the row's, but named arguments keep each value in its field.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Bims
import net.cydalio.models.Bim

object BimsDbModelMapper : DbModelMapper<Bim, Bims> {
    override fun Bims.mapToModel(): Bim {
        return Bim(
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            id = id,
            name = name,
            folderId = folder_id,
        )
    }
}
