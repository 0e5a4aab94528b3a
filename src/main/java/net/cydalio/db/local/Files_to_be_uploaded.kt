/*
 * Files_to_be_uploaded holds one row of a pending-upload record as an immutable value. The row
 * records the s_3_bucket and s_3_file_name target, the region_id, where the local copy sits
 * (local_cache_directory plus local_file_name), whether that copy is deleted after upload, the
 * owning api_user_id and an optional entity_id and entity_type. equals, hashCode and toString all
 * cover the same ten columns, so two rows match only when every column matches. The nested Adapter
 * groups the ColumnAdapters that turn the non-primitive columns into stored strings and back.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.CacheDirectory
import java.util.UUID

class Files_to_be_uploaded(
        val id: UUID,
        val s_3_bucket: String,
        val s_3_file_name: String,
        val region_id: TargetBackendId,
        val local_cache_directory: CacheDirectory,
        val local_file_name: String,
        val delete_source_after_upload: Boolean,
        val api_user_id: Long,
        val entity_id: UUID?,
        val entity_type: FileToBeUploaded.FileSourceEntityType?) {
    /**
     * Checks identity first, then type, then each column in declaration order, and returns false
     * at the first mismatch; a null entity_id or entity_type equals another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Files_to_be_uploaded) return false

        if (id != other.id) return false
        if (s_3_bucket != other.s_3_bucket) return false
        if (s_3_file_name != other.s_3_file_name) return false
        if (region_id != other.region_id) return false
        if (local_cache_directory != other.local_cache_directory) return false
        if (local_file_name != other.local_file_name) return false
        if (delete_source_after_upload != other.delete_source_after_upload) return false
        if (api_user_id != other.api_user_id) return false
        if (entity_id != other.entity_id) return false
        if (entity_type != other.entity_type) return false

        return true
    }

    /**
     * Folds the columns in the same order as equals with multiplier 31, so equal rows always hash
     * alike. For example, with id hash h the step after s_3_bucket gives 31*h +
     * s_3_bucket.hashCode(). A null entity_id or entity_type adds 0 at its step.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + s_3_bucket.hashCode()
        result = 31 * result + s_3_file_name.hashCode()
        result = 31 * result + region_id.hashCode()
        result = 31 * result + local_cache_directory.hashCode()
        result = 31 * result + local_file_name.hashCode()
        result = 31 * result + delete_source_after_upload.hashCode()
        result = 31 * result + api_user_id.hashCode()
        result = 31 * result + (entity_id?.hashCode() ?: 0)
        result = 31 * result + (entity_type?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints one column per line; trimMargin strips everything up to and including each leading
     * '|' and drops the blank first and last lines.
     */
    override fun toString(): String =
            """
  |Files_to_be_uploaded [
  |  id: $id
  |  s_3_bucket: $s_3_bucket
  |  s_3_file_name: $s_3_file_name
  |  region_id: $region_id
  |  local_cache_directory: $local_cache_directory
  |  local_file_name: $local_file_name
  |  delete_source_after_upload: $delete_source_after_upload
  |  api_user_id: $api_user_id
  |  entity_id: $entity_id
  |  entity_type: $entity_type
  |]
  """.trimMargin()

    /**
     * Holds one adapter for each column whose Kotlin type is not a plain String, Boolean or Long;
     * all five convert to String, and the remaining columns need none.
     */
    class Adapter(
            val idAdapter: ColumnAdapter<UUID, String>,
            val region_idAdapter: ColumnAdapter<TargetBackendId, String>,
            val local_cache_directoryAdapter: ColumnAdapter<CacheDirectory, String>,
            val entity_idAdapter: ColumnAdapter<UUID, String>,
            val entity_typeAdapter: ColumnAdapter<FileToBeUploaded.FileSourceEntityType, String>
    )
}
