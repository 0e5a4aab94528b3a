/*
 * Builds a new remote record for a local form data type value, giving it a fresh random id and
 * copying the value's id and project id together with the caller's user, batch and JSON data.
 */
package net.cydalio.app.db.curation

import java.util.UUID
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

class FormDataTypeValueRemoteConverter :
    ProjectResourceAgentForUi.Callback<FormDataTypeValue, RemoteFormDataTypeValue> {
    /**
     * ApiEvent.valueOf throws IllegalArgumentException when newDataFor's name has no ApiEvent
     * constant with the same spelling.
     */
    override fun buildRemoteModelWithoutFiles(
        resource: FormDataTypeValue,
        newDataFor: ProjectResourceAgentForUi.NewDataFor,
        apiUserId: Long,
        apiBatchNumber: Long,
        jsonString: String?
    ): RemoteFormDataTypeValue =
        RemoteFormDataTypeValue(
            id = UUID.randomUUID(),
            formDataTypeValueId = resource.id,
            projectId = resource.projectId,
            apiEvent = RemoteFormDataTypeValue.ApiEvent.valueOf(newDataFor.name),
            apiUserId = apiUserId,
            apiBatchNumber = apiBatchNumber,
            jsonString = jsonString
        )
}
