/*
 * Maps JSON onto TaskForm, which pairs a task_id with a form_id. The project, author and timestamp
 * descriptors come from BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.TaskForm

class TaskFormMapper : BaseProjectResourceMapper<TaskForm>() {

    private val id = field(TaskForm::id, "id")
    private val taskId = field(TaskForm::taskId, "task_id")
    private val formId = field(TaskForm::formId, "form_id")

    /**
     * Each property is read from the descriptor of the same name.
     */
    override fun create(value: Value<TaskForm>): TaskForm {
        return TaskForm(
            id = value.of(id),
            taskId = value.of(taskId),
            formId = value.of(formId),
            projectId = value.of(projectId),
            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt)
        )
    }

}
