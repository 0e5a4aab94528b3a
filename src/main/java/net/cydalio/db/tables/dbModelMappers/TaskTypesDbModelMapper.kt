/*
 * Maps a task type row into TaskType, renaming is_default to isDefault.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_types
import net.cydalio.models.TaskType

object TaskTypesDbModelMapper : DbModelMapper<TaskType, Task_types> {
    override fun Task_types.mapToModel() =
        TaskType(
            id = id,
            projectId = project_id,
            name = name,
            isDefault = is_default
        )
}
