/*
 * Holds one flattened row that joins a BIM model, one of its versions and its optional folder in a
 * project. It also carries that version's GLB, packed GLB, thumbnail and metadata file details.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.BimVersion
import net.cydalio.models.Model

/**
 * Folder fields are nullable, so a model outside any folder still fits, and each file URL, size
 * and count may be absent.
 */
data class BimWithVersionAndFolder (val projectId: UUID,
                                         val folderId: UUID?,
                                         val folderName: String?,
                                         val bimName: String,
                                         val bimId: UUID,
                                         val bimVersionStatus: BimVersion.Status,
                                         val bimVersionId: UUID,
                                         val glbThumbFileUrl: String?,
                                         val glbFileUrl: String?,
                                         val glbFileSize: Long?,
                                         val metadataFileUrl: String?,
                                         val glbObjectCount: Int?,
                                         val glbMeshCount: Int?,
                                         val glbPackedFileUrl: String?,
                                         val glbPackedFileSize: Long?
) : Model<UUID> {
    /**
     * The id comes from bimId, not bimVersionId, so rows for different versions of one model share
     * an id.
     */
    override val id: UUID
        get() = bimId
}
