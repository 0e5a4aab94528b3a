/*
 * Declares the queries for a table of pending uploads, each row keyed by a UUID and linking a
 * locally cached file to its S3 destination. Because it extends Transacter, callers can run
 * several of these calls inside one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.FileToBeUploaded.FileSourceEntityType

interface FilesToBeUploadedQueries : Transacter {
    /**
     * Returns a SQLDelight Query, so rows are read only when the caller executes it, for example
     * with executeAsList.
     */
    fun selectAll(): Query<Files_to_be_uploaded>

    fun selectById(id: UUID): Query<Files_to_be_uploaded>

    fun deleteByIds(id: Collection<UUID>)

    fun deleteAll()

    fun insertOrReplace(
        id: UUID,
        s_3_bucket: String,
        s_3_file_name: String,
        region_id: TargetBackendId,
        local_cache_directory: CacheDirectory,
        local_file_name: String,
        delete_source_after_upload: Boolean,
        api_user_id: Long,
        entity_id: UUID?,
        entity_type: FileSourceEntityType?
    )

    fun insert(
        id: UUID,
        s_3_bucket: String,
        s_3_file_name: String,
        region_id: TargetBackendId,
        local_cache_directory: CacheDirectory,
        local_file_name: String,
        delete_source_after_upload: Boolean,
        api_user_id: Long,
        entity_id: UUID?,
        entity_type: FileSourceEntityType?
    )

    /**
     * Takes no entity_id or entity_type, so those values cannot be changed through this call; id
     * comes last, after the other values.
     */
    fun update(
        s_3_bucket: String,
        s_3_file_name: String,
        region_id: TargetBackendId,
        local_cache_directory: CacheDirectory,
        local_file_name: String,
        delete_source_after_upload: Boolean,
        api_user_id: Long,
        id: UUID
    )
}
