package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Files_to_be_uploaded
import net.cydalio.models.FileToBeUploaded

object FilesToBeUploadedDbModelMapper: DbModelMapper<FileToBeUploaded, Files_to_be_uploaded> {
    override fun Files_to_be_uploaded.mapToModel(): FileToBeUploaded {
        // Arguments are positional, so their order must match the FileToBeUploaded constructor;
        // swapping two columns of the same type would still compile but store values in the wrong
        // fields.
        return FileToBeUploaded(id,
            s_3_bucket,
            s_3_file_name,
            local_cache_directory,
            local_file_name,
            delete_source_after_upload,
            api_user_id,
            apiUserId = api_user_id,
            entityId = entity_id,
            entityType = entity_type,)
    }
}
