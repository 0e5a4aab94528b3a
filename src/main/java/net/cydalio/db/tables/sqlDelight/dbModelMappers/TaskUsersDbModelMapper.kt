/*
 * Converts a Task_users row, which pairs task_id with user_id, into the TaskUser model, passing
 * its eleven columns positionally in constructor order.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Task_users
import net.cydalio.models.TaskUser

object TaskUsersDbModelMapper : DbModelMapper<TaskUser, Task_users> {
    override fun Task_users.mapToModel() = TaskUser(id, project_id, task_id, user_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
}
