/*
 * Turns a local form into a new remote record with a fresh random id, copying the form's id and
 * project id along with the caller's user, batch and JSON values.
 */
package net.cydalio.app.db.curation

import java.util.UUID
import net.cydalio.models.Form
import net.cydalio.models.remoteModels.RemoteForm

class FormRemoteConverter : ProjectResourceAgentForUi.Callback<Form, RemoteForm> {
    /**
     * The event comes from ApiEvent.valueOf, which throws IllegalArgumentException if no constant
     * matches newDataFor's name.
     */
    override fun buildRemoteModelWithoutFiles(
        resource: Form,
        newDataFor: ProjectResourceAgentForUi.NewDataFor,
        apiUserId: Long,
        apiBatchNumber: Long,
        jsonString: String?
    ): RemoteForm =
        RemoteForm(
            id = UUID.randomUUID(),
            formId = resource.id,
            projectId = resource.projectId,
            apiEvent = RemoteForm.ApiEvent.valueOf(newDataFor.name),
            apiUserId = apiUserId,
            apiBatchNumber = apiBatchNumber,
            jsonString = jsonString
        )
}
