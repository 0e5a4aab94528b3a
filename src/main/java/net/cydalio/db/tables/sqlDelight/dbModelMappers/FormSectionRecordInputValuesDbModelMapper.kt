package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.db.local.SelectFieldsForPhotoLinkToFormByAttachmentId
import net.cydalio.db.local.SelectLatestActiveFillablePdfAttachmentInForm
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.lib.PhotoLink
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
import net.cydalio.models.Attachment
import net.cydalio.models.Floorplan
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.User
import net.cydalio.models.lib.RecordInputValue

/**
 * Apart from mapToModel, every function here is a member extension, so it resolves only where this
 * object is an available receiver, such as inside with(FormSectionRecordInputValuesDbModelMapper)
 * { row.mapToUserRecordInputValue() }. Every query yields its own generated row class, even when
 * two queries select the same columns. For that reason, near-identical mappers appear once per row
 * type.
 */
object FormSectionRecordInputValuesDbModelMapper :
    DbModelMapper<FormSectionRecordInputValue, Form_section_record_input_values> {
    /**
     * The arguments are positional, so their order must match the FormSectionRecordInputValue
     * constructor exactly. Swapping two columns of the same type, such as created_at and
     * updated_at or two user ids, would still compile and silently store the wrong values.
     */
    override fun Form_section_record_input_values.mapToModel(): FormSectionRecordInputValue {
        return FormSectionRecordInputValue(
            id,
            value_id,
            value_type,
            user_id,
            form_section_record_input_id,
            form_section_record_value_id,
            flattened_file_url,
            thumb_url,
            project_id,
            creator_user_id,
            last_editor_user_id,
            created_at,
            updated_at,
            device_created_at,
            device_updated_at,
            deleted_at,
        )
    }



    /**
     * The outer wrapper and the nested Attachment are both filled positionally, so argument order
     * carries the meaning. input_id, value_id and fsriv_id identify the record input, the record
     * value and the input-value row. The unprefixed columns from id through flattened_file_url
     * describe the attachment itself. fsriv_device_created_at is the input-value row's own device
     * timestamp, which is kept apart from the attachment's device_created_at.
     */
    fun SelectActiveNonSignAttachmentRecordInputValuesInForm.mapToAttachmentRecordInputValue() : RecordInputValue.Attachment {
        return RecordInputValue.Attachment(
            input_id,
            value_id,
            fsriv_id,
            Attachment(
                id,
                name,
                thumb_url,
                original_file_url,
                full_file_url,
                kind,
                origin,
                latitude,
                longitude,
                project_id,
                creator_user_id,
                last_editor_user_id,
                folder_id,
                visibility_permission,
                created_at,
                updated_at,
                device_created_at,
                device_updated_at,
                deleted_at,
                flattened_file_url,
            ),
            fsriv_device_created_at
        )
    }
    /**
     * This is the same mapping as the form-level query, applied to the row type of the
     * record-value query. Here the wrapper uses named parameters, while the nested Attachment
     * still depends on positional order.
     */
    fun SelectActiveAttachmentRecordInputValuesInRecordValue.mapToAttachmentRecordInputValue() : RecordInputValue.Attachment {
        return RecordInputValue.Attachment(
            recordInputId = input_id,
            recordValueId = value_id,
            recordInputValueId = fsriv_id,
            attachment = Attachment(
                id,
                name,
                thumb_url,
                original_file_url,
                full_file_url,
                kind,
                origin,
                latitude,
                longitude,
                project_id,
                creator_user_id,
                last_editor_user_id,
                folder_id,
                visibility_permission,
                created_at,
                updated_at,
                device_created_at,
                device_updated_at,
                deleted_at,
                flattened_file_url,
            ),
            recordInputValueDeviceCreatedAt = fsriv_device_created_at
        )
    }

    /**
     * The unprefixed id and timestamp columns belong to the data-type value, not to the
     * input-value row, which is identified only through fsriv_id. The column datetime_value is
     * renamed to dateTimeValue, unlike the other columns, which only change from snake case to
     * camel case. The typed value columns (long, small and big text, checkbox, decimal, date,
     * datetime) are copied as they stand. No choice is made here about which one applies.
     */
    fun SelectActiveDataTypeInputValuesInForm.mapToDataTypeRecordInputValue() : RecordInputValue.DataType {
        return RecordInputValue.DataType(
            recordInputId = input_id,
            recordValueId = value_id,
            recordInputValueId = fsriv_id,
            formDataTypeValue = FormDataTypeValue(
                id = id,
                longValue = long_value,
                smallTextValue = small_text_value,
                bigTextValue = big_text_value,
                checkboxValue = checkbox_value,
                decimalValue = decimal_value,
                dateValue = date_value,
                hiddenAt = hidden_at,
                formDataTypeId = form_data_type_id,
                projectId = project_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at,
                dateTimeValue = datetime_value,
            ))
    }


    /**
     * This applies the same data-type mapping to the row type of the per-input query within a
     * record value. A change to FormDataTypeValue has to be repeated in all three data-type
     * mappers.
     */
    fun SelectActiveDataTypeValuesInRecordValueForInput.mapToDataTypeRecordInputValue(): RecordInputValue.DataType {
        return RecordInputValue.DataType(
            recordInputId = input_id,
            recordValueId = value_id,
            recordInputValueId = fsriv_id,
            formDataTypeValue = FormDataTypeValue(
                id = id,
                longValue = long_value,
                smallTextValue = small_text_value,
                bigTextValue = big_text_value,
                checkboxValue = checkbox_value,
                decimalValue = decimal_value,
                dateValue = date_value,
                hiddenAt = hidden_at,
                formDataTypeId = form_data_type_id,
                projectId = project_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at,
                dateTimeValue = datetime_value,
            ))
    }

    /**
     * This applies the same data-type mapping to the row type of the record-value query.
     */
    fun SelectActiveDataTypeInputValuesInRecordValue.mapToDataTypeRecordInputValue() : RecordInputValue.DataType {
        return RecordInputValue.DataType(
            recordInputId = input_id,
            recordValueId = value_id,
            recordInputValueId = fsriv_id,
            formDataTypeValue = FormDataTypeValue(
                id = id,
                longValue = long_value,
                smallTextValue = small_text_value,
                bigTextValue = big_text_value,
                checkboxValue = checkbox_value,
                decimalValue = decimal_value,
                dateValue = date_value,
                hiddenAt = hidden_at,
                formDataTypeId = form_data_type_id,
                projectId = project_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at,
                dateTimeValue = datetime_value,
            ))
    }

    /**
     * This builds the floorplan from the unprefixed columns of the joined row. The wrapper's three
     * ids come from input_id, value_id and fsriv_id, as in the other mappers.
     */
    fun SelectActiveFloorplanInputValuesInForm.mapToFloorplanRecordInputValue() : RecordInputValue.Floorplan {
        return RecordInputValue.Floorplan(
            recordInputId = input_id,
            recordValueId = value_id,
            recordInputValueId = fsriv_id,
            floorplan = Floorplan(
                id = id,
                name = name,
                description = description,
                projectId = project_id,
                folderId = folder_id,
                isNameConfirmed = is_name_confirmed,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            )
        )
    }
    /**
     * This applies the same floorplan mapping to the row type of the record-value query.
     */
    fun SelectActiveFloorplanInputValuesInRecordValue.mapToFloorplanRecordInputValue() : RecordInputValue.Floorplan {
        return RecordInputValue.Floorplan(
            recordInputId = input_id,
            recordValueId = value_id,
            recordInputValueId = fsriv_id,
            floorplan = Floorplan(
                id = id,
                name = name,
                description = description,
                projectId = project_id,
                folderId = folder_id,
                isNameConfirmed = is_name_confirmed,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
            )
        )
    }
    /**
     * The User is built once, before the branch, so both signature variants carry an identical
     * signer. Its id, created_at and updated_at are the user's columns, while the sign input-value
     * row is identified by fsriv_id.
     */
    fun SelectActiveSignInputValuesInForm.mapToSignRecordInputValue() : RecordInputValue.Sign {
        val user =  User(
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

        // No signature or attachment file means the signature is generated from the user
        return when(signature_file_url to attachment_file_url) {
            // A Pair is a data class, so this branch matches by equality. It is taken only when
            // both URLs are null. Any non-null URL falls through to the free-hand branch.
            null to null -> RecordInputValue.Sign.AutoGenerated(
                user = user,
                signingAs = signing_as,
                recordInputId = input_id,
                recordValueId = value_id,
                id = fsriv_id,
                deviceCreatedAt = device_created_at,
                signerDesignation = signer_designation,
                signatureString = signature_string
            )
            else -> {
                // The signature file takes precedence over the attachment file. For example, with
                // signature_file_url null and attachment_file_url "a.png", the free-hand URL
                // becomes "a.png". With both set, the signature URL wins. The else branch runs
                // only when at least one URL is non-null, so the elvis chain always finds a value.
                // The throw only gives the expression a non-null type for the compiler.
                val signatureFileUrl = (signature_file_url ?: attachment_file_url) ?: throw NullPointerException()
                RecordInputValue.Sign.FreeHand(
                    fileUrl = signatureFileUrl,
                    user = user,
                    signingAs = signing_as,
                    recordInputId = input_id,
                    recordValueId = value_id,
                    id = fsriv_id,
                    deviceCreatedAt = device_created_at,
                    signerDesignation = signer_designation,
                    signatureString = signature_string
                )
            }
        }
    }

    /**
     * This repeats the sign mapping for the row type of the record-value query, with the same
     * precedence of signature_file_url over attachment_file_url.
     */
    fun SelectActiveSignInputValuesInRecordValue.mapToSignRecordInputValue() : RecordInputValue.Sign {
        val user =  User(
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

        // No signature or attachment file means the signature is generated from the user
        return when(signature_file_url to attachment_file_url) {
            // This branch is reached only when neither file URL is set.
            null to null -> RecordInputValue.Sign.AutoGenerated(
                user = user,
                signingAs = signing_as,
                recordInputId = input_id,
                recordValueId = value_id,
                id = fsriv_id,
                deviceCreatedAt = device_created_at,
                signerDesignation = signer_designation,
                signatureString = signature_string
            )
            else -> {
                // This branch is reached only when at least one URL is non-null, so the throw
                // cannot fire.
                val signatureFileUrl = (signature_file_url ?: attachment_file_url) ?: throw NullPointerException()
                RecordInputValue.Sign.FreeHand(
                    fileUrl = signatureFileUrl,
                    user = user,
                    signingAs = signing_as,
                    recordInputId = input_id,
                    recordValueId = value_id,
                    id = fsriv_id,
                    deviceCreatedAt = device_created_at,
                    signerDesignation = signer_designation,
                    signatureString = signature_string
                )
            }
        }
    }

    /**
     * RecordInputValue.User takes the input-value row's key as id rather than recordInputValueId,
     * so fsriv_id is passed under that name. The User fields come from the unprefixed user columns
     * of the joined row.
     */
    fun SelectActiveUserInputValuesInForm.mapToUserRecordInputValue() : RecordInputValue.User {
        return RecordInputValue.User(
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
    }

    /**
     * This applies the same user mapping to the row type of the record-value query.
     */
    fun SelectActiveUserInputValuesInRecordValue.mapToUserRecordInputValue() : RecordInputValue.User {
        return RecordInputValue.User(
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
    }

  /**
   * This is an expression-bodied mapper. It wraps the row's fillable PDF fields in a
   * FillablePdfFormAttachment, and fsriv_id again identifies the input-value row.
   * resolved_conflict, file_size and file_url are copied unchanged into the model.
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
              name = name,
              fileSize = file_size,
              fileUrl = file_url,
              resolvedConflict = resolved_conflict
          )
      )

  /**
   * formTemplateName is filled from form_template_name, and fsrivId from fsriv_id. The time
   * given is the input value's device creation time.
   */
  fun SelectFieldsForPhotoLinkToFormByAttachmentId.mapToFormPhotoLink():
      PhotoLink.FormLink = PhotoLink.FormLink(
      projectId = form_project_id,
      fsrivId = fsriv_id,
      formId = form_id,
      formName = form_name,
      formSequenceNumber = form_sequence_number,
      // The template and status come from joined rows; fsriv device_created_at is a NOT NULL column.
      formTemplateName = form_template_name.orEmpty(),
      formStatusName = form_status_name.orEmpty(),
      fsrivDeviceCreatedAt = fsriv_device_created_at!!
  )
}
