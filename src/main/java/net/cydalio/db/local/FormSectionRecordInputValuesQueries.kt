/*
 * Declares the statements for form section record input values. Each row links a record input and
 * a record value to what it holds, given either as value_id with a value_type or as a user_id,
 * plus optional flattened_file_url and thumb_url. Most reads come in two scopes, one form or one
 * record value, and split values by what they point to: floorplans, data types, users, signatures
 * or attachments. Each such read returns its own projection type instead of the full row, and
 * writes take each column separately inside the Transacter this extends.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime
import java.util.UUID

interface FormSectionRecordInputValuesQueries : Transacter {
  /**
   * Returns full Form_section_record_input_values rows, unlike the narrower per-kind reads below,
   * which each have their own result type.
   */
  fun selectActiveInputValuesInForm(form_id: UUID):
      Query<Form_section_record_input_values>

  /**
   * Has its own result type, so its columns are set by the query rather than by the table.
   */
  fun selectLatestActiveFillablePdfAttachmentInForm(form_id: UUID):
      Query<SelectLatestActiveFillablePdfAttachmentInForm>

  fun selectActiveNonSignAttachmentRecordInputValuesInForm(form_id: UUID):
      Query<SelectActiveNonSignAttachmentRecordInputValuesInForm>

  /**
   * Takes the attachment kinds as a collection, so one call can cover several Attachment.Kind
   * values in one record value.
   */
  fun selectActiveAttachmentRecordInputValuesInRecordValue(form_section_record_value_id:
      UUID, attachment_types: Collection<Attachment.Kind>):
      Query<SelectActiveAttachmentRecordInputValuesInRecordValue>

  /**
   * is_follower is passed as a Long, SQLite's integer type, not as a Boolean. value_id may be
   * null, and user_id is required.
   */
  fun selectFieldsForPhotoLinkToFormByAttachmentId(value_id: UUID?, is_follower: Long, user_id: Long):
      Query<SelectFieldsForPhotoLinkToFormByAttachmentId>

  fun selectActiveFloorplanInputValuesInForm(form_id: UUID):
      Query<SelectActiveFloorplanInputValuesInForm>

  fun selectActiveDataTypeInputValuesInForm(form_id: UUID):
      Query<SelectActiveDataTypeInputValuesInForm>

  fun selectActiveUserInputValuesInForm(form_id: UUID):
      Query<SelectActiveUserInputValuesInForm>

  fun selectActiveSignInputValuesInForm(form_id: UUID):
      Query<SelectActiveSignInputValuesInForm>

  /**
   * The record-value versions of the floorplan, data type, user and sign reads take a
   * form_section_record_value_id where the form versions take a form_id.
   */
  fun selectActiveFloorplanInputValuesInRecordValue(form_section_record_value_id:
      UUID): Query<SelectActiveFloorplanInputValuesInRecordValue>

  fun selectActiveDataTypeInputValuesInRecordValue(form_section_record_value_id:
      UUID): Query<SelectActiveDataTypeInputValuesInRecordValue>

  fun selectActiveUserInputValuesInRecordValue(form_section_record_value_id:
      UUID): Query<SelectActiveUserInputValuesInRecordValue>

  fun selectActiveSignInputValuesInRecordValue(form_section_record_value_id:
      UUID): Query<SelectActiveSignInputValuesInRecordValue>

  /**
   * Needs both the input id and the record value id, while the other RecordValue reads take only
   * the record value.
   */
  fun selectActiveDataTypeValuesInRecordValueForInput(form_section_record_input_id:
      UUID, form_section_record_value_id: UUID):
      Query<SelectActiveDataTypeValuesInRecordValueForInput>

  /**
   * Looks a row up by the value it points to and its input. selectActiveValueByUserIdForInput does
   * the same for rows that point to a user.
   */
  fun selectActiveValueByValueIdForInput(value_id: UUID?, form_section_record_input_id:
      UUID): Query<Form_section_record_input_values>

  fun selectActiveValueByUserIdForInput(user_id: Long?, form_section_record_input_id: UUID):
      Query<Form_section_record_input_values>

  fun selectById(id: UUID): Query<Form_section_record_input_values>

  /**
   * flattened_file_url and thumb_url are accepted here and by insertOrReplace, but update takes
   * neither, so they can only be set by inserting.
   */
  fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    user_id: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?
  )

  fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    user_id: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?
  )

  /**
   * Omits flattened_file_url and thumb_url and moves id to the end, so its argument list differs
   * from insert beyond that point.
   */
  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    value_id: UUID?,
    value_type: FormSectionRecordInputValue.ValueType?,
    user_id: Long?,
    form_section_record_input_id: UUID,
    form_section_record_value_id: UUID,
    id: UUID
  )

  /**
   * Deletes by id list. deleteByProjectId and deleteAll widen the scope to one project or the
   * whole table.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()
}
