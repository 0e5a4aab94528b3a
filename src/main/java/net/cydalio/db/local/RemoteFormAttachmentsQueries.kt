/*
 * Declares the query methods for stored API calls about fillable PDF form attachments. Each row
 * ties an event to one attachment id and a project, with user, batch and optional JSON columns.
 * Callers add rows with insert or insertOrReplace, change them with update, and read them as Query
 * objects. They clear rows by an id list, by project or entirely.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

interface RemoteFormAttachmentsQueries : Transacter {
  /**
   * full_file_to_be_uploaded_id is the only nullable id here, so a row need not reference a file
   * to upload.
   */
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent
  )

  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_fillable_pdf_form_attachments>

  fun selectTopApiCall(): Query<Remote_fillable_pdf_form_attachments>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  fun countPersistedApiCallsForLocalModelId(fillable_pdf_form_attachment_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    fillable_pdf_form_attachment_id: UUID,
    api_event: RemoteFillablePdfFormAttachment.ApiEvent
  )
}
