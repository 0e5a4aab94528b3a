/*
 * Turns a local form section into a remote call record, keeping its section, project and form ids
 * and giving the record its own random id.
 */
package net.cydalio.app.db.curation

import net.cydalio.models.FormSection
import net.cydalio.models.remoteModels.RemoteFormSection

class RemoteFormSectionConverter : ProjectResourceAgentForUi.Callback<FormSection, RemoteFormSection> {

    override fun buildRemoteModelWithoutFiles(resource: FormSection, newDataFor: ProjectResourceAgentForUi.NewDataFor, apiUserId: Long, apiBatchNumber: Long, jsonString: String?) =
        RemoteFormSection(id = java.util.UUID.randomUUID(),
                formSectionId = resource.id,
                projectId = resource.projectId,
                formId = resource.formId,
                apiEvent = RemoteFormSection.ApiEvent.valueOf(newDataFor.name),
                apiUserId = apiUserId,
                apiBatchNumber = apiBatchNumber,
                jsonString = jsonString)
}
