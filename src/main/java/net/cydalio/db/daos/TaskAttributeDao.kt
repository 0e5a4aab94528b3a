/*
 * Declares UUID-keyed task attribute access: two per-task list datums, one for all active
 * attributes and one excluding hidden ones, plus project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.TaskAttribute

interface TaskAttributeDao : Dao<TaskAttribute, UUID> {
    fun selectActiveNonHiddenTaskAttributesInTask(projectId: UUID, taskId: UUID): QueryDatum<List<TaskAttribute>>
    fun selectActiveTaskAttributesInTask(projectId: UUID, taskId: UUID): QueryDatum<List<TaskAttribute>>
    fun deleteAllTaskAttributesIn(projectId: UUID)
}
