/*
 * Describes an upload of a local cache file to an S3 bucket and object name, with the region,
 * whether to delete the local source afterwards, and the API user and entity it belongs to.
 */
package net.cydalio.models

import java.util.UUID
import net.cydalio.models.lib.CacheDirectory

data class FileToBeUploaded(
    override val id: UUID,

    val s3Bucket: String,
    val s3FileName: String,
    val regionId: TargetBackendId,

    val localCacheDirectory: CacheDirectory,
    val localFileName: String,
    val deleteSourceAfterUpload: Boolean,

    val apiUserId: Long,
    val entityId: UUID,
    val entityType: FileSourceEntityType) : Model<UUID> {

  /**
   * Tells which kind of entity entityId refers to.
   */
  enum class FileSourceEntityType {
    NONE,
    ATTACHMENT,
    BUBBLE,
    RFI_ATTACHMENT,
    FILLABLE_PDF_FORM_ATTACHMENT,
    FSRIV,
    FSRIV_SIGNATURE,
    ATTACHMENT_MULTI_HYPERLINK,
    DIAGNOSTIC,
    SPEC
  }
}
