/*
 * Converts a row of the files-to-be-uploaded table into a FileToBeUploaded model through the
 * DbModelMapper extension, copying each column into the named property with the same meaning.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Files_to_be_uploaded
import net.cydalio.models.FileToBeUploaded

object FilesToBeUploadedDbModelMapper: DbModelMapper<FileToBeUploaded, Files_to_be_uploaded> {
    override fun Files_to_be_uploaded.mapToModel(): FileToBeUploaded {
        // The `!!` on entity_id and entity_type makes mapping throw a NullPointerException for any
        // row where either column is null.
        return FileToBeUploaded(id = id,
            s3Bucket = s_3_bucket,
            s3FileName = s_3_file_name,
            localCacheDirectory = local_cache_directory,
            localFileName = local_file_name,
            deleteSourceAfterUpload = delete_source_after_upload,
            apiUserId = api_user_id,
            regionId = region_id,
            entityId = entity_id!!,
            entityType = entity_type!!,)
    }
}
