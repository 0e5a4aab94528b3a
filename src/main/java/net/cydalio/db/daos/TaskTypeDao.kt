/*
 * Declares access to TaskType records, adding only deletion of every task type in a project.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.TaskType

interface TaskTypeDao : Dao<TaskType, UUID> {

    fun deleteAllTaskTypesIn(projectId: UUID)

}
