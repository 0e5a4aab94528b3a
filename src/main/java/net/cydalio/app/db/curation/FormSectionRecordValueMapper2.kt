/*
 * Turns a local form section record value into the remote model that records an API call, copying
 * its ids and stamping the event, user, batch and optional JSON body.
 */
package net.cydalio.app.db.curation

import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import java.util.UUID

class FormSectionRecordValueMapper2 : ProjectResourceAgentForUi.Callback<
        FormSectionRecordValue,
        net.cydalio.models.remoteModels.RemoteFormSectionRecordValue> {

    /**
     * The remote row gets its own random id, which is kept apart from formSectionRecordValueId.
     * valueOf throws IllegalArgumentException if ApiEvent has no constant matching the name of
     * newDataFor.
     */
    override fun buildRemoteModelWithoutFiles(resource: FormSectionRecordValue, newDataFor: ProjectResourceAgentForUi.NewDataFor, apiUserId: Long, apiBatchNumber: Long, jsonString: String?) = RemoteFormSectionRecordValue(
            id = java.util.UUID.randomUUID(),
            formSectionRecordValueId = resource.id,
            formSectionRecordId = resource.formSectionRecordId,
            projectId = resource.projectId,
            apiEvent = RemoteFormSectionRecordValue.ApiEvent.valueOf(newDataFor.name),
            apiUserId = apiUserId,
            apiBatchNumber = apiBatchNumber,
            jsonString = jsonString
    )
}
