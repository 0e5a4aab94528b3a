/*
 * Converts rows from the local database's table and query result types into domain models for form
 * record input values. Every mapping is an extension function declared inside the object, so
 * callers must have the object in scope, for example through
 * with(FormSectionRecordInputValuesDbModelMapper), before calling them on a row. Joined query rows
 * carry the input value's own ids in fsriv_-prefixed columns next to the columns of a linked
 * entity. Each mapper splits such a row into a RecordInputValue wrapper and a nested user,
 * attachment, floorplan, data type value or PDF model. The mappers keep no state and can be called
 * in any order, and only the two signature mappers branch on the row's contents.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.db.local.SelectActiveAttachmentRecordInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveDataTypeInputValuesInForm
import net.cydalio.db.local.SelectActiveDataTypeInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveDataTypeValuesInRecordValueForInput
import net.cydalio.db.local.SelectActiveFloorplanInputValuesInForm
import net.cydalio.db.local.SelectActiveFloorplanInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveNonSignAttachmentRecordInputValuesInForm
import net.cydalio.db.local.SelectActiveSignInputValuesInForm
import net.cydalio.db.local.SelectActiveSignInputValuesInRecordValue
import net.cydalio.db.local.SelectActiveUserInputValuesInForm
import net.cydalio.db.local.SelectActiveUserInputValuesInRecordValue
import net.cydalio.db.local.SelectFieldsForPhotoLinkToFormByAttachmentId
import net.cydalio.db.local.SelectLatestActiveFillablePdfAttachmentInForm
import net.cydalio.models.Attachment
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.Floorplan
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.User
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.RecordInputValue

/**
 * Implements the DbModelMapper contract for the plain table row, and also groups the
 * query-specific mappers so they share one import and scope.
 */
object FormSectionRecordInputValuesDbModelMapper : DbModelMapper<FormSectionRecordInputValue, Form_section_record_input_values>{
  /**
   * Copies each table column into the model field of the same snake_case name, one to one, with no
   * conversion, defaulting or filtering; a row with deleted_at set is still mapped, so excluding
   * deleted values is left to the query.
   */
  override fun Form_section_record_input_values.mapToModel(): FormSectionRecordInputValue =
      FormSectionRecordInputValue(
          id = id,
          value_id = value_id,
          value_type = value_type,
          user_id = user_id,
          form_section_record_input_id = form_section_record_input_id,
          form_section_record_value_id = form_section_record_value_id,
          flattened_file_url = flattened_file_url,
          thumb_url = thumb_url,
          project_id = project_id,
          creator_user_id = creator_user_id,
          last_editor_user_id = last_editor_user_id,
          created_at = created_at,
          updated_at = updated_at,
          device_created_at = device_created_at,
          device_updated_at = device_updated_at,
          deleted_at = deleted_at
      )

  /**
   * Builds the attachment wrapper from a form-wide query row. The wrapper's ids and thumbUrl come
   * from the fsriv_ columns, while the unprefixed columns describe the attachment itself. The two
   * thumbnails are therefore separate values, fsriv_thumb_url for the input value and thumb_url
   * for the attachment. original_file_url is stored as baseFileUrl, and visibility_permission
   * becomes projectMemberAccessEnabled.
   */
  fun SelectActiveNonSignAttachmentRecordInputValuesInForm.mapToAttachmentRecordInputValue():
      RecordInputValue.Attachment =
      RecordInputValue.Attachment(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          recordInputValueDeviceCreatedAt = fsriv_device_created_at,
          thumbUrl = fsriv_thumb_url,
          attachment =
          Attachment(
              id = id,
              name = name,
              thumbUrl = thumb_url,
              baseFileUrl = original_file_url,
              fullFileUrl = full_file_url,
              flattenedFileUrl = flattened_file_url,
              kind = kind,
              origin = origin,
              latitude = latitude,
              longitude = longitude,
              projectId = project_id,
              creatorUserId = creator_user_id,
              lastEditorUserId = last_editor_user_id,
              folderId = folder_id,
              projectMemberAccessEnabled = visibility_permission,
              createdAt = created_at,
              updatedAt = updated_at,
              deviceCreatedAt = device_created_at,
              deviceUpdatedAt = device_updated_at,
              deletedAt = deleted_at
          )
      )

  /**
   * Maps a signature row scoped to one record value. The unprefixed id and profile columns build
   * the signing User, and fsriv_id becomes the signature's own id. The branch below picks the Sign
   * subtype from the two file URL columns, and both subtypes receive the same user, signingAs, ids
   * and device_created_at.
   */
  fun SelectActiveSignInputValuesInRecordValue.mapToSignRecordInputValue():
      RecordInputValue.Sign =
      User(
          id = id,
          firstName = first_name,
          lastName = last_name,
          email = email,
          company = company,
          jobTitle = job_title,
          phoneNumber = phone_number,
          photoUrl = photo_url,
          language = language,
          emailNotificationsMode = email_notifications_mode,
          syncScheme = sync_scheme,
          isConfirmed = is_confirmed,
          invitedByUserWithId = invited_by_user_with_id,
          createdAt = created_at,
          updatedAt = updated_at
      ).let { user ->
        (signature_file_url to attachment_file_url).let { fileUrls ->

          // Without any signature or attachment file the signature is generated, otherwise it is hand drawn
          if(fileUrls == (null to null))
            // Reached only when both signature_file_url and attachment_file_url are null, so no
            // file URL is passed on.
            RecordInputValue.Sign.AutoGenerated(
                user = user,
                signingAs = signing_as,
                recordInputId = input_id,
                recordValueId = value_id,
                id = fsriv_id,
                deviceCreatedAt = device_created_at
            )
          else{
            // Reaching this line means at least one URL is non-null, so when signature_file_url is
            // null attachment_file_url must be set and the !! cannot fail. A signature URL takes
            // precedence: with signature "s" and attachment "a", fileUrl is "s", and with only "a"
            // present it is "a".
            val fileUrl = signature_file_url ?: attachment_file_url!!
            // The hand-drawn variant carries the chosen fileUrl in addition to every field the
            // generated variant has.
            RecordInputValue.Sign.FreeHand(
                fileUrl = fileUrl,
                user = user,
                signingAs = signing_as,
                recordInputId = input_id,
                recordValueId = value_id,
                id = fsriv_id,
                deviceCreatedAt = device_created_at
            )
          }
        }
      }

  /**
   * Applies the same rules as the record-value signature mapper to rows of the form-wide query,
   * with the same field mapping and the same precedence of signature_file_url over
   * attachment_file_url. Any change to either signature mapper has to be made in both to keep them
   * consistent.
   */
  fun SelectActiveSignInputValuesInForm.mapToSignRecordInputValue():
      RecordInputValue.Sign =
      User(
          id = id,
          firstName = first_name,
          lastName = last_name,
          email = email,
          company = company,
          jobTitle = job_title,
          phoneNumber = phone_number,
          photoUrl = photo_url,
          language = language,
          emailNotificationsMode = email_notifications_mode,
          syncScheme = sync_scheme,
          isConfirmed = is_confirmed,
          invitedByUserWithId = invited_by_user_with_id,
          createdAt = created_at,
          updatedAt = updated_at
      ).let { user ->
        (signature_file_url to attachment_file_url).let { fileUrls ->

          // Without any signature or attachment file the signature is generated, otherwise it is hand drawn
          if(fileUrls == (null to null))
            // Selected only when neither file URL column has a value, exactly as in the
            // record-value variant.
            RecordInputValue.Sign.AutoGenerated(
                user = user,
                signingAs = signing_as,
                recordInputId = input_id,
                recordValueId = value_id,
                id = fsriv_id,
                deviceCreatedAt = device_created_at
            )
          else{
            // The !! holds for the same reason as before: the pair was not (null, null), so a
            // missing signature URL implies a present attachment URL.
            val fileUrl = signature_file_url ?: attachment_file_url!!
            // Uses the same constructor arguments as the record-value FreeHand branch.
            RecordInputValue.Sign.FreeHand(
                fileUrl = fileUrl,
                user = user,
                signingAs = signing_as,
                recordInputId = input_id,
                recordValueId = value_id,
                id = fsriv_id,
                deviceCreatedAt = device_created_at
            )
          }
        }
      }

  /**
   * Wraps the row's data type value under the input and record value ids. FormDataTypeValue keeps
   * the column names unchanged, and every typed slot is copied: long, small text, big text,
   * checkbox, decimal, date and datetime. Deciding which slot holds the actual value is left to
   * code that reads the model, since it is not settled here.
   */
  fun SelectActiveDataTypeValuesInRecordValueForInput.mapToDataTypeRecordInputValue(): RecordInputValue.DataType =
      RecordInputValue.DataType(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          formDataTypeValue = FormDataTypeValue(
              id = id,
              long_value = long_value,
              small_text_value = small_text_value,
              big_text_value = big_text_value,
              checkbox_value = checkbox_value,
              decimal_value = decimal_value,
              date_value = date_value,
              datetime_value = datetime_value,
              hidden_at = hidden_at,
              form_data_type_id = form_data_type_id,
              project_id = project_id,
              creator_user_id = creator_user_id,
              last_editor_user_id = last_editor_user_id,
              created_at = created_at,
              updated_at = updated_at,
              device_created_at = device_created_at,
              device_updated_at = device_updated_at,
              deleted_at = deleted_at
          )
      )

  /**
   * Identical field mapping to the per-input query mapper, applied to the row type that returns
   * data type values for a whole record value.
   */
  fun SelectActiveDataTypeInputValuesInRecordValue.mapToDataTypeRecordInputValue(): RecordInputValue.DataType =
      RecordInputValue.DataType(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          formDataTypeValue = FormDataTypeValue(
              id = id,
              long_value = long_value,
              small_text_value = small_text_value,
              big_text_value = big_text_value,
              checkbox_value = checkbox_value,
              decimal_value = decimal_value,
              date_value = date_value,
              datetime_value = datetime_value,
              hidden_at = hidden_at,
              form_data_type_id = form_data_type_id,
              project_id = project_id,
              creator_user_id = creator_user_id,
              last_editor_user_id = last_editor_user_id,
              created_at = created_at,
              updated_at = updated_at,
              device_created_at = device_created_at,
              device_updated_at = device_updated_at,
              deleted_at = deleted_at
          )
      )

  /**
   * Same mapping again for the form-wide query row type. The three data type mappers differ only
   * in receiver type and must be edited together so they produce equal models.
   */
  fun SelectActiveDataTypeInputValuesInForm.mapToDataTypeRecordInputValue(): RecordInputValue.DataType =
      RecordInputValue.DataType(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          formDataTypeValue = FormDataTypeValue(
              id = id,
              long_value = long_value,
              small_text_value = small_text_value,
              big_text_value = big_text_value,
              checkbox_value = checkbox_value,
              decimal_value = decimal_value,
              date_value = date_value,
              datetime_value = datetime_value,
              hidden_at = hidden_at,
              form_data_type_id = form_data_type_id,
              project_id = project_id,
              creator_user_id = creator_user_id,
              last_editor_user_id = last_editor_user_id,
              created_at = created_at,
              updated_at = updated_at,
              device_created_at = device_created_at,
              device_updated_at = device_updated_at,
              deleted_at = deleted_at
          )
      )

  /**
   * The RecordInputValue.User wrapper takes fsriv_id as its own id, while the row's unprefixed id
   * becomes the nested User's id. That separates the input value's identity from the chosen
   * user's, so the two must not be swapped.
   */
  fun SelectActiveUserInputValuesInRecordValue.mapToUserRecordInputValue(): RecordInputValue.User =
      RecordInputValue.User(
          recordInputId = input_id,
          recordValueId = value_id,
          id = fsriv_id,
          user = User(
              id = id,
              firstName = first_name,
              lastName = last_name,
              email = email,
              company = company,
              jobTitle = job_title,
              phoneNumber = phone_number,
              photoUrl = photo_url,
              language = language,
              emailNotificationsMode = email_notifications_mode,
              syncScheme = sync_scheme,
              isConfirmed = is_confirmed,
              invitedByUserWithId = invited_by_user_with_id,
              createdAt = created_at,
              updatedAt = updated_at
          )
      )

  /**
   * Form-wide counterpart of the record-value user mapper, building the same User fields and the
   * same fsriv_id to id assignment.
   */
  fun SelectActiveUserInputValuesInForm.mapToUserRecordInputValue(): RecordInputValue.User =
      RecordInputValue.User(
          recordInputId = input_id,
          recordValueId = value_id,
          id = fsriv_id,
          user = User(
              id = id,
              firstName = first_name,
              lastName = last_name,
              email = email,
              company = company,
              jobTitle = job_title,
              phoneNumber = phone_number,
              photoUrl = photo_url,
              language = language,
              emailNotificationsMode = email_notifications_mode,
              syncScheme = sync_scheme,
              isConfirmed = is_confirmed,
              invitedByUserWithId = invited_by_user_with_id,
              createdAt = created_at,
              updatedAt = updated_at
          )
      )

  /**
   * Maps attachments scoped to one record value in the same way as the form-wide non-sign mapper.
   * The one difference is that no wrapper-level thumbUrl is passed here, although the attachment's
   * own thumb_url is still copied.
   */
  fun SelectActiveAttachmentRecordInputValuesInRecordValue.mapToAttachmentRecordInputValue():
      RecordInputValue.Attachment =
      RecordInputValue.Attachment(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          recordInputValueDeviceCreatedAt = fsriv_device_created_at,
          attachment =
          Attachment(
              id = id,
              name = name,
              thumbUrl = thumb_url,
              baseFileUrl = original_file_url,
              fullFileUrl = full_file_url,
              flattenedFileUrl = flattened_file_url,
              kind = kind,
              origin = origin,
              latitude = latitude,
              longitude = longitude,
              projectId = project_id,
              creatorUserId = creator_user_id,
              lastEditorUserId = last_editor_user_id,
              folderId = folder_id,
              projectMemberAccessEnabled = visibility_permission,
              createdAt = created_at,
              updatedAt = updated_at,
              deviceCreatedAt = device_created_at,
              deviceUpdatedAt = device_updated_at,
              deletedAt = deleted_at
          )
      )

  /**
   * Builds a floorplan wrapper from a form-wide row. The floorplan model receives only name,
   * confirmation flag, description, folder, project and timestamps, so no creator, editor or
   * device-created columns are read.
   */
  fun SelectActiveFloorplanInputValuesInForm.mapToFloorplanRecordInputValue():
      RecordInputValue.Floorplan =
      RecordInputValue.Floorplan(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          floorplan =
          Floorplan(
              id = id,
              name = name,
              isNameConfirmed = is_name_confirmed,
              description = description,
              folderId = folder_id,
              projectId = project_id,
              createdAt = created_at,
              updatedAt = updated_at,
              deviceUpdatedAt = device_updated_at,
              deletedAt = deleted_at
          )
      )
  /**
   * Same floorplan mapping for rows scoped to one record value, and it must be kept
   * field-for-field equal to the form-wide version.
   */
  fun SelectActiveFloorplanInputValuesInRecordValue.mapToFloorplanRecordInputValue():
      RecordInputValue.Floorplan =
      RecordInputValue.Floorplan(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          floorplan =
          Floorplan(
              id = id,
              name = name,
              isNameConfirmed = is_name_confirmed,
              description = description,
              folderId = folder_id,
              projectId = project_id,
              createdAt = created_at,
              updatedAt = updated_at,
              deviceUpdatedAt = device_updated_at,
              deletedAt = deleted_at
          )
      )

  /**
   * Maps the fillable PDF row selected by the query for a form into its wrapper. The name column
   * becomes fileName, and file_size, file_url and resolved_conflict are copied unchanged onto
   * FillablePdfFormAttachment.
   */
  fun SelectLatestActiveFillablePdfAttachmentInForm.
      mapToFillablePdfFormAttachmentRecordInputValue(): RecordInputValue.FillablePdfAttachment =
      RecordInputValue.FillablePdfAttachment(
          recordInputId = input_id,
          recordValueId = value_id,
          recordInputValueId = fsriv_id,
          fillablePdfFormAttachment =  FillablePdfFormAttachment(
              id = id,
              creatorUserId = creator_user_id,
              lastEditorUserId = last_editor_user_id,
              projectId = project_id,
              createdAt = created_at,
              updatedAt = updated_at,
              deviceCreatedAt = device_created_at,
              deviceUpdatedAt = device_updated_at,
              deletedAt = deleted_at,
              fileName = name,
              fileSize = file_size,
              fileUrl = file_url,
              resolvedConflict = resolved_conflict
          )
      )

  /**
   * Builds a link from a photo attachment to the form value that holds it. fsrValueId and its
   * device creation time come from the fsriv_ columns, projectId comes from form_project_id, and
   * formSectionName is filled from the form_template_name column.
   */
  fun SelectFieldsForPhotoLinkToFormByAttachmentId.mapToFormPhotoLink():
      PhotoLink.FormLink = PhotoLink.FormLink(
      projectId = form_project_id,
      fsrValueId = fsriv_id,
      formId = form_id,
      formName = form_name,
      formSequenceNumber = form_sequence_number,
      formSectionName = form_template_name,
      formStatusName = form_status_name,
      fsrValueDeviceCreatedAt = fsriv_device_created_at
  )
}
