/*
 * Stores API call records for multi-hyperlinks on attachments. Besides the hyperlink, attachment,
 * project, api_event, user, batch and JSON columns, each record may point at a flattened file and
 * a thumbnail file to be uploaded. Counts are offered per local hyperlink id and per sheet.
 * selectTopApiCall gives the row to handle first, and deleteByIds or deleteByProjectId remove
 * records afterwards.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

interface RemoteAttachmentMultiHyperlinksQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_attachments_multi_hyperlinks>

  fun countPersistedApiCallsForLocalModelId(attachment_multi_hyperlink_id: UUID): Query<Long>

  /**
   * Takes a sheet_id, which is not among the columns that insert writes, so the count depends on
   * how the query relates these records to sheets.
   */
  fun countPersistedApiCallsForSheet(sheet_id: UUID): Query<Long>

  fun selectTopApiCall(): Query<Remote_attachments_multi_hyperlinks>

  /**
   * flattened_file_to_be_uploaded_id and thumb_file_to_be_uploaded_id are nullable, so a record
   * can be stored before or without either file, while every other UUID is required.
   */
  fun insert(
    id: UUID,
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Repeats insert's columns with id moved to the end. A caller converting an insert call must
   * reorder the arguments, not just rename the method.
   */
  fun update(
    attachment_multi_hyperlink_id: UUID,
    attachment_id: UUID,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    multi_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
