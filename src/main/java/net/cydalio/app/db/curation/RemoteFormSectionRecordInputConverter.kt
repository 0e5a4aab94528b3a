/*
 * Maps a form section record input to its remote call record, copying the input, project and
 * parent record ids and passing the caller's user id, batch number and JSON body through
 * unchanged.
 */
package net.cydalio.app.db.curation

import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

class RemoteFormSectionRecordInputConverter : ProjectResourceAgentForUi.Callback<FormSectionRecordInput, RemoteFormSectionRecordInput> {

    override fun buildRemoteModelWithoutFiles(resource: FormSectionRecordInput, newDataFor: ProjectResourceAgentForUi.NewDataFor, apiUserId: Long, apiBatchNumber: Long, jsonString: String?) =
            RemoteFormSectionRecordInput(id = java.util.UUID.randomUUID(),
                    formSectionRecordInputId = resource.id,
                    projectId = resource.projectId,
                    formSectionRecordId = resource.formSectionRecordId,
                    apiEvent = RemoteFormSectionRecordInput.ApiEvent.valueOf(newDataFor.name),
                    apiUserId = apiUserId,
                    apiBatchNumber = apiBatchNumber,
                    jsonString = jsonString)
}
