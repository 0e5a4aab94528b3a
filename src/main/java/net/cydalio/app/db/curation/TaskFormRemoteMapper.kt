/*
 * Builds the outgoing remote record for a task form: a fresh random record id, the form's own ids
 * copied over, and the api event chosen by the name of the NewDataFor constant.
 */
package net.cydalio.app.db.curation

import java.util.UUID
import net.cydalio.models.TaskForm
import net.cydalio.models.remoteModels.RemoteTaskForm

class TaskFormRemoteMapper: ProjectResourceAgentForUi.Callback <TaskForm, RemoteTaskForm> {

    override fun buildRemoteModelWithoutFiles(resource: TaskForm,
                              newDataFor: ProjectResourceAgentForUi.NewDataFor,
                              apiUserId: Long,
                              apiBatchNumber: Long,
                              jsonString: String?): RemoteTaskForm = RemoteTaskForm(
            id = UUID.randomUUID(),
            taskFormId = resource.id,
            taskId = resource.taskId,
            formId = resource.formId,
            projectId = resource.projectId,
            apiEvent = RemoteTaskForm.ApiEvent.valueOf(newDataFor.name),
            apiUserId = apiUserId,
            apiBatchNumber = apiBatchNumber,
            jsonString = jsonString)
}
