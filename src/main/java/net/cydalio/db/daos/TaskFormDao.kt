/*
 * Declares access to TaskForm records: a nullable lookup by task and form UUID, a QueryData of
 * form ids for a task and creator, and project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.TaskForm

interface TaskFormDao : Dao<TaskForm, UUID> {

    fun findActiveTaskFormFor(taskId: UUID, formId: UUID): TaskForm?
    fun buildQueryDataForActiveFormsIdsFor(taskId: UUID, createdByUserId: Long): QueryData<UUID>

    fun deleteAllTasksFormsIn(projectId: UUID)
}
