/*
 * Binds each TaskRelation property to a JSON key through the private fields, and create rebuilds a
 * TaskRelation by reading every bound field from a parsed value.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.TaskRelation

class TaskRelationMapper: Mapper<TaskRelation>() {

    private val id = field(TaskRelation::id, "id")
    /**
     * Only id, task1Id and task2Id spell out their JSON keys here; the other fields come from
     * shared helpers.
     */
    private val projectId = projectIdField()
    /**
     * The key puts underscores around the digit, as in task_1_id, not task1_id.
     */
    private val task1Id = field(TaskRelation::task1Id, "task_1_id")
    private val task2Id = field(TaskRelation::task2Id, "task_2_id")
    private val creatorUserId = creatorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * Each constructor argument is read by name from its matching field, so a new TaskRelation
     * property needs both a field above and an entry here.
     */
    override fun create(value: Value<TaskRelation>) = TaskRelation(
        id = value of id,
        projectId = value of projectId,
        task1Id = value of task1Id,
        task2Id = value of task2Id,
        creatorUserId = value of creatorUserId,
        createdAt = value of createdAt,
        updatedAt = value of updatedAt,
        deviceCreatedAt = value of deviceCreatedAt,
        deviceUpdatedAt = value of deviceUpdatedAt,
        deletedAt = value of deletedAt)
}
