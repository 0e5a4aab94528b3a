/*
 * Keeps records of API calls for multi-hyperlink markups on attachments. Each record links its own
 * id to a markup id and to the multi-hyperlink it belongs to, and carries the project, an
 * api_event, the user, a batch number and an optional JSON payload. Reads come back as
 * Remote_attachments_multi_hyperlink_markups rows. A Long count per markup id answers how many
 * records exist for it.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup

interface RemoteAttachmentMultiHyperlinkMarkupsQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_attachments_multi_hyperlink_markups>

  /**
   * Has no parameter, so calling it twice without changing the table returns the same row.
   */
  fun selectTopApiCall(): Query<Remote_attachments_multi_hyperlink_markups>

  /**
   * Counts by attachment_multi_hyperlink_markup_id, the markup's own id, not by this record's id
   * or by the parent hyperlink id.
   */
  fun countPersistedApiCallsForLocalModelId(attachment_multi_hyperlink_markup_id: UUID): Query<Long>

  fun insert(
    id: UUID,
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMultiHyperlinkMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMultiHyperlinkMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Takes three UUID parameters before id, which comes last, so a misplaced argument here still
   * compiles but writes the wrong key.
   */
  fun update(
    attachment_multi_hyperlink_markup_id: UUID,
    attachment_multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMultiHyperlinkMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
