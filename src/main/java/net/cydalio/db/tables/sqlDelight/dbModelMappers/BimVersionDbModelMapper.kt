/*
 * Copies a generated Bim_versions row into a BimVersion model, one column to one property by name.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Bim_versions
import net.cydalio.models.BimVersion

object BimVersionDbModelMapper : DbModelMapper<BimVersion, Bim_versions> {
    /**
     * Named arguments tie each column to its property, so the order of arguments does not matter.
     * Any nullable columns, such as sizes or counts a version may not have yet, reach the model
     * with no default filled in.
     */
    override fun Bim_versions.mapToModel(): BimVersion {
        return BimVersion(
            id = id,
            projectId = project_id,
            bimId = bim_id,
            status = status,
            version = version,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            deletedAt = deleted_at,
            glbFileSize = glb_file_size,
            glbFileUrl = glb_file_url,
            glbThumbFileUrl = glb_thumb_file_url,
            metadataFileUrl = metadata_file_url,
            glbObjectCount = glb_object_count,
            glbMeshCount = glb_mesh_count,
            glbPackedFileUrl = glb_packed_file_url,
            glbPackedFileSize = glb_packed_file_size,
        )
    }
}
