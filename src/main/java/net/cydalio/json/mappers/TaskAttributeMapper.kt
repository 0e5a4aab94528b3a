/*
 * Maps JSON onto TaskAttribute by giving the Mapper base class one descriptor per model property
 * and rebuilding the model from a parsed Value in create. The attribute-specific descriptors bind
 * properties to snake_case keys here, while the project, author and timestamp descriptors come
 * from shared helper functions rather than a base class.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.TaskAttribute

class TaskAttributeMapper : Mapper<TaskAttribute>() {

    private val id = field(TaskAttribute::id, "id")
    private val taskId = field(
        TaskAttribute::taskId,
        "task_id"
    )
    private val taskTypeAttributeId = field(
        TaskAttribute::taskTypeAttributeId,
        "task_type_attribute_id"
    )
    /**
     * numberValue, textValue and uuidValue are three separate typed slots, each with its own JSON
     * key.
     */
    private val numberValue = field(
        TaskAttribute::numberValue,
        "number_value"
    )
    private val textValue = field(
        TaskAttribute::textValue,
        "text_value"
    )
    private val uuidValue = field(
        TaskAttribute::uuidValue,
        "uuid_value"
    )
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * Named arguments make the order irrelevant, but each descriptor must be read here for its
     * property to be filled from JSON.
     */
    override fun create(value: Value<TaskAttribute>): TaskAttribute {
        return TaskAttribute(
            id = value.of(id),
            taskId = value.of(taskId),
            taskTypeAttributeId = value.of(taskTypeAttributeId),
            numberValue = value.of(numberValue),
            textValue = value.of(textValue),
            uuidValue = value.of(uuidValue),
            projectId = value.of(projectId),
            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt),
        )
    }

}
