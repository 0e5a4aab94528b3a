/*
 * Builds the remote call record for a form section record, carrying over the record, project and
 * parent section ids plus the caller's user id, batch number and possibly null JSON body.
 */
package net.cydalio.app.db.curation

import net.cydalio.models.FormSectionRecord
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

class RemoteFormSectionRecordConverter : ProjectResourceAgentForUi.Callback<FormSectionRecord, RemoteFormSectionRecord> {

    override fun buildRemoteModelWithoutFiles(resource: FormSectionRecord, newDataFor: ProjectResourceAgentForUi.NewDataFor, apiUserId: Long, apiBatchNumber: Long, jsonString: String?) =
            RemoteFormSectionRecord(id = java.util.UUID.randomUUID(),
                    formSectionRecordId = resource.id,
                    projectId = resource.projectId,
                    formSectionId = resource.formSectionId,
                    apiEvent = RemoteFormSectionRecord.ApiEvent.valueOf(newDataFor.name),
                    apiUserId = apiUserId,
                    apiBatchNumber = apiBatchNumber,
                    jsonString = jsonString)
}
