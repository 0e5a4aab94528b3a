/*
 * Maps JSON into TaskType models. Four field mappings pair each property with its key, with
 * projectId supplied by a helper call, and create assembles the model from the parsed values.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import java.util.UUID
import net.cydalio.models.TaskType

internal class TaskTypeMapper : Mapper<TaskType>() {

    private val id: FieldMapping<TaskType, UUID> = field(TaskType::id, "id")
    private val projectId: FieldMapping<TaskType, UUID> = projectIdField()
    private val name: FieldMapping<TaskType, String?> = field(TaskType::name, "name")
    private val isDefault: FieldMapping<TaskType, Boolean> = field(TaskType::isDefault, "is_default")

    /**
     * Name is the only mapping typed nullable; id, projectId and isDefault are typed non-null.
     */
    override fun create(value: Value<TaskType>): TaskType {
        return TaskType(
                id = value.of(id),
                projectId = value.of(projectId),
                name = value.of(name),
                isDefault = value.of(isDefault))
    }
}
