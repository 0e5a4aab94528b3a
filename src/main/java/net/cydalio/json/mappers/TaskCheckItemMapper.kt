/*
 * Maps JSON onto TaskCheckItem. The id, name, state and task_id descriptors are declared here. The
 * project, author and timestamp descriptors read in create are not declared in this class and come
 * from BaseProjectResourceMapper, which this class extends.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.CheckboxState
import net.cydalio.models.TaskCheckItem

class TaskCheckItemMapper : BaseProjectResourceMapper<TaskCheckItem>() {

    private val id = field(TaskCheckItem::id, "id")
    private val name = field(TaskCheckItem::name, "name")

    // Lower-case enum names; unknown values map to null
    private val state = field(
        TaskCheckItem::state,
        "state",
        EnumJsonAdapter(
            CheckboxState::class.java,
            { ENUM_LOWER_CASE_FORMATTER(it) },
            { null }
        )
    )
    private val taskId = field(TaskCheckItem::taskId, "task_id")

    /**
     * Because the state adapter falls back to null, an unrecognised state string reaches the model
     * as a null state.
     */
    override fun create(value: Value<TaskCheckItem>): TaskCheckItem {
        return TaskCheckItem(
            id = value.of(id),
            name = value.of(name),
            state = value.of(state),
            projectId = value.of(projectId),
            taskId = value.of(taskId),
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
