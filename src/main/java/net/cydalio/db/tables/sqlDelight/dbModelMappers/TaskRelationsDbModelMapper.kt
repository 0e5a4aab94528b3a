/*
 * Converts a Task_relations row into TaskRelation with positional arguments. task_1_id and
 * task_2_id are passed in that order, so the two tasks keep their positions.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Task_relations
import net.cydalio.models.TaskRelation

object TaskRelationsDbModelMapper : DbModelMapper<TaskRelation, Task_relations> {
    override fun Task_relations.mapToModel() = TaskRelation(id, project_id, task_1_id, task_2_id, creator_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
}
