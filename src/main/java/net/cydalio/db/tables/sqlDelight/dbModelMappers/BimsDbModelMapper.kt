/*
 * Converts a Bims database row into a Bim domain model, copying each column into the matching
 * property. The list form comes from the DbModelMapper default, which maps row by row.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Bims
import net.cydalio.models.Bim

object BimsDbModelMapper : DbModelMapper<Bim, Bims> {

    override fun Bims.mapToModel() =
        Bim(
            id = id,
            projectId = project_id,
            folderId = folder_id,
            name = name,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at)
}
