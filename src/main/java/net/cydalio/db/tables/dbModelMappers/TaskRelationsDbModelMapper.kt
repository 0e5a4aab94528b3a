/*
 * Maps a task relation row into TaskRelation using snake_case parameters. task_1_id and task_2_id
 * keep their order, so the relation's stored direction is preserved.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_relations
import net.cydalio.models.TaskRelation

object TaskRelationsDbModelMapper : DbModelMapper<TaskRelation, Task_relations> {
    /**
     * Builds a new model from each row.
     */
    override fun Task_relations.mapToModel(): TaskRelation {
        return TaskRelation(
            id = id,
            project_id = project_id,
            task_1_id = task_1_id,
            task_2_id = task_2_id,
            creator_user_id = creator_user_id,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at
        )
    }
}
