/*
 * Declares the query methods for stored API calls about form section record input values, which
 * have the widest row in this package. Besides the event, user, batch, project and optional JSON,
 * a row names its input value, input and record value. It may also point at a data type value, an
 * attachment, a signature, a fillable PDF attachment and two files to upload, and all of these are
 * nullable. Rows are read as Query objects and can be deleted by id, by project or all at once.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

interface RemoteFormSectionRecordInputValuesQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_data_type_value_id: UUID?,
    attachment_id: UUID?,
    signature_id: UUID?,
    fillable_pdf_form_attachment_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    api_event: RemoteFormSectionRecordInputValue.ApiEvent,
    form_section_record_input_value_id: UUID,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID
  )

  /**
   * update has no parameters for flattened_file_to_be_uploaded_id or thumb_file_to_be_uploaded_id,
   * so this method cannot set those two columns; only insert and insertOrReplace accept them.
   */
  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    form_data_type_value_id: UUID?,
    attachment_id: UUID?,
    signature_id: UUID?,
    fillable_pdf_form_attachment_id: UUID?,
    api_event: RemoteFormSectionRecordInputValue.ApiEvent,
    form_section_record_input_value_id: UUID,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_form_section_record_input_values>

  fun selectTopApiCall(): Query<Remote_form_section_record_input_values>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * One count is taken per input value and the next per project, and each yields its Long only
   * when executed.
   */
  fun countPersistedApiCallsForLocalModelId(form_section_record_input_value_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_data_type_value_id: UUID?,
    attachment_id: UUID?,
    signature_id: UUID?,
    fillable_pdf_form_attachment_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    thumb_file_to_be_uploaded_id: UUID?,
    api_event: RemoteFormSectionRecordInputValue.ApiEvent,
    form_section_record_input_value_id: UUID,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID
  )
}
