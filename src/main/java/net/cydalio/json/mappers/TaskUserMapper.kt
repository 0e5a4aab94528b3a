/*
 * Builds a TaskUser from a decoded Value by reading each field mapping with value.of and passing
 * the results as named constructor arguments. Only the id, task_id and user_id mappings are
 * declared here. The project, creator, editor and timestamp mappings that create reads resolve
 * through BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.TaskUser

internal class TaskUserMapper: BaseProjectResourceMapper<TaskUser>() {
    private val idMapping = field(TaskUser::id, "id")
    private val taskId = field(TaskUser::taskId, "task_id")
    private val userId = field(TaskUser::userId, "user_id")

    override fun create(value: Value<TaskUser>) = TaskUser(
        id = value.of(idMapping),
        projectId = value.of(projectId),
        taskId = value.of(taskId),
        userId = value.of(userId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
