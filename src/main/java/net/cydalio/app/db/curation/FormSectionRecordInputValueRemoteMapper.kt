/*
 * Converts a local form section record input value into the remote model that is persisted as a
 * pending API call, tagging it with the API event, user, batch number and optional JSON payload.
 * The file-aware builder first builds the file-less model and then copies the upload ids onto it,
 * so both paths fill every other field the same way.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

class FormSectionRecordInputValueRemoteMapper : ProjectResourceAgentForUi.Callback<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue> {

    /**
     * Every call gives the remote row a fresh random id, while the local value's own id goes into
     * formSectionRecordInputValueId. Building the same resource twice therefore yields two
     * distinct remote rows. The API event is looked up by constant name, so valueOf throws
     * IllegalArgumentException if newDataFor's name has no matching ApiEvent constant.
     */
    override fun buildRemoteModelWithoutFiles(resource: FormSectionRecordInputValue,
                                              newDataFor: ProjectResourceAgentForUi.NewDataFor,
                                              apiUserId: Long,
                                              apiBatchNumber: Long,
                                              jsonString: String?): RemoteFormSectionRecordInputValue {

        // Only the id field matching the value type carries the value id
        return RemoteFormSectionRecordInputValue(
                id = UUID.randomUUID(),
                formSectionRecordInputValueId = resource.id,
                formSectionRecordInputId = resource.formSectionRecordInputId,
                formSectionRecordValueId = resource.formSectionRecordValueId,
                formDataTypeValueId = if (resource.valueType == FormSectionRecordInputValue.ValueType.DATA_TYPE) resource.valueId else null,
                attachmentId = if (resource.valueType == FormSectionRecordInputValue.ValueType.ATTACHMENT) resource.valueId else null,
                signatureId = if (resource.valueType == FormSectionRecordInputValue.ValueType.SIGNATURE) resource.valueId else null,
                fillablePdfFormAttachmentId = if (resource.valueType == FormSectionRecordInputValue.ValueType.FILLABLE_PDF_FORM_ATTACHMENT) resource.valueId else null,
                projectId = resource.projectId,
                apiEvent = RemoteFormSectionRecordInputValue.ApiEvent.valueOf(newDataFor.name),
                apiUserId = apiUserId,
                apiBatchNumber = apiBatchNumber,
                jsonString = jsonString
        )
    }

    override fun buildRemoteModel(resource: FormSectionRecordInputValue,
                                  newDataFor: ProjectResourceAgentForUi.NewDataFor,
                                  thumbFileToBeUploadedId: UUID?,
                                  fullFileToBeUploadedId: UUID?,
                                  originalFileToBeUploadedId: UUID?,
                                  apiUserId: Long,
                                  apiBatchNumber: Long,
                                  jsonString: String?): RemoteFormSectionRecordInputValue {

        // copy keeps the random id and the id fields chosen by value type from the file-less
        // model; fullFileToBeUploadedId is stored as flattenedFileToBeUploadedId.
        return buildRemoteModelWithoutFiles(resource, newDataFor, apiUserId, apiBatchNumber, jsonString).copy(
                thumbFileToBeUploadedId = thumbFileToBeUploadedId,
                flattenedFileToBeUploadedId = fullFileToBeUploadedId)
    }
}
