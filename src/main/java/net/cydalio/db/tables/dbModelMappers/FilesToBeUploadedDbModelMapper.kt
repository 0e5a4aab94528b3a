/*
 * Converts a Files_to_be_uploaded row into a FileToBeUploaded model, mostly by direct copying. The
 * exception is the entity columns: where a row has null there, fixed fallback values are filled in
 * instead.
 */
package net.cydalio.db.tables.dbModelMappers

import java.util.UUID

import net.cydalio.db.local.Files_to_be_uploaded
import net.cydalio.models.FileToBeUploaded

internal object FilesToBeUploadedDbModelMapper : DbModelMapper<FileToBeUploaded, Files_to_be_uploaded> {
    override fun Files_to_be_uploaded.mapToModel(): FileToBeUploaded {
        // A null entity_id becomes UUID(0L, 0L) and a null entity_type becomes NONE, so the
        // model's entity fields never receive null from this mapper.
        return FileToBeUploaded(
            id = id,
            s3Bucket = s_3_bucket,
            s3FileName = s_3_file_name,
            regionId = region_id,
            localCacheDirectory = local_cache_directory,
            localFileName = local_file_name,
            deleteSourceAfterUpload = delete_source_after_upload,
            apiUserId = api_user_id,
            entityId = entity_id ?: UUID(0L, 0L),
            entityType = entity_type ?: FileToBeUploaded.FileSourceEntityType.NONE
        )
    }
}
