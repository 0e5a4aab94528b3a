/*
 * Declares the queries on the remote_rfi_attachments rows, which keep a local attachment id, its
 * RFI and project, the attachment's descriptive columns, an api_event, a user, a batch number and
 * optional JSON. selectById and selectTopApiCall return row Queries that do nothing until
 * executed; countPersistedApiCallsForLocalModelId counts by attachment id; the delete calls clear
 * rows by id list, project or all, and Transacter lets callers batch them in a transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.RfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachment

interface RemoteRfiAttachmentsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_rfi_attachments>

  fun selectTopApiCall(): Query<Remote_rfi_attachments>

  fun countPersistedApiCallsForLocalModelId(rfi_attachment_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Only name, the three URL columns, file_size and fw_object_id may be null; kind and attached_to
   * must be given as RfiAttachment enum values, and the api_event type comes from
   * RemoteRfiAttachment.
   */
  fun insert(
    id: UUID,
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row key id moves to the final position, after json_string.
   */
  fun update(
    rfi_attachment_id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    project_id: UUID,
    api_event: RemoteRfiAttachment.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
