/*
 * Declares access to TaskRelation records: a nullable lookup for a pair of task UUIDs, a QueryData
 * builder for one task's relations, and project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.TaskRelation

interface TaskRelationDao : Dao<TaskRelation, UUID> {

    fun findActiveTaskRelation(task1Id: UUID, task2Id: UUID): TaskRelation?
    fun buildQueryDataForActiveTaskRelationsForTask(taskId: UUID): QueryData<TaskRelation>

    fun deleteAllTaskRelationsIn(projectId: UUID)
}
