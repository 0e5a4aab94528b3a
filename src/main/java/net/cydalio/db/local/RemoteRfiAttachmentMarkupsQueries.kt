/*
 * Declares the queries on the remote_rfi_attachment_markups rows, each tying a local RFI
 * attachment markup id to its attachment, its project, an api_event, a user, a batch number and
 * optional JSON. Rows go in through insert or insertOrReplace, are read through selectById or
 * selectTopApiCall, counted per markup id and deleted by id list, project or all at once; through
 * Transacter, callers can group these calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup

interface RemoteRfiAttachmentMarkupsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_rfi_attachment_markups>

  fun selectTopApiCall(): Query<Remote_rfi_attachment_markups>

  fun countPersistedApiCallsForLocalModelId(rfi_attachment_markup_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    id: UUID,
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row id comes last here, after the new column values, while insert takes it first, so
   * positional arguments cannot be copied between the two calls.
   */
  fun update(
    rfi_attachment_markup_id: UUID,
    rfi_attachment_id: UUID,
    project_id: UUID,
    api_event: RemoteRfiAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
