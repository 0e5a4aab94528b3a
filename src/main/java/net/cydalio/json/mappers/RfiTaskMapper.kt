/*
 * Turns JSON objects into RfiTask models that carry an rfi_id and a task_id. Each private field
 * pairs a model property with a JSON key, and create builds the model by reading the value of
 * every field. The id, project, user and timestamp fields come from shared helper functions, while
 * the two link keys are declared here.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.RfiTask

internal class RfiTaskMapper : Mapper<RfiTask>() {
    private val id = field(RfiTask::id, "id")
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    private val rfiId = field(RfiTask::rfiId, "rfi_id")
    private val taskId = field(RfiTask::taskId, "task_id")

    /**
     * Every declared field is read exactly once. The arguments are named, so their order here need
     * not follow the RfiTask constructor.
     */
    override fun create(value: Value<RfiTask>) = RfiTask(
        id = value.of(id),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),

        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt),

        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),

        rfiId = value.of(rfiId),
        taskId = value.of(taskId)
    )
}
