/*
 * Keeps API call records for attachments. Each one names the attachment and project, four optional
 * files to be uploaded (thumb, full, flattened and original), an api_event, the user, a batch
 * number and an optional JSON payload. The ApiEvent type is imported from RemoteAttachment
 * directly, so the bare name ApiEvent in this interface always means RemoteAttachment.ApiEvent.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachment
import net.cydalio.models.remoteModels.RemoteAttachment.ApiEvent

interface RemoteAttachmentsQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_attachments>

  /**
   * Counts by attachment_id, the local attachment, so the answer can be non-zero while selectById
   * for a given record id finds nothing.
   */
  fun countPersistedApiCallsForLocalModelId(attachment_id: UUID): Query<Long>

  fun selectTopApiCall(): Query<Remote_attachments>

  /**
   * Each of the four file ids may be null on its own, so a record can refer to any subset of the
   * thumb, full, flattened and original files.
   */
  fun insert(
    id: UUID,
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Takes id last, after ten other values, so named arguments are the dependable way to call it.
   */
  fun update(
    attachment_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
