/*
 * Gives access to task relations. Generic Dao calls go to the relations table, and the extra
 * methods forward a project-wide delete, a lookup between two tasks and a deferred query of one
 * task's active relations.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskRelationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TaskRelationsTable
import net.cydalio.models.TaskRelation

class TaskRelationDaoImpl(private val taskRelationsTable: TaskRelationsTable) : TaskRelationDao,
        Dao<TaskRelation> by taskRelationsTable {

    override fun deleteAllTaskRelationsIn(projectId: UUID) {
        taskRelationsTable.deleteAllTaskRelationsIn(projectId)
    }

    /**
     * The ids are passed through in the order task1Id, then task2Id; this method does not reorder
     * them.
     */
    override fun findActiveTaskRelation(task1Id: UUID, task2Id: UUID): TaskRelation? {
        return taskRelationsTable.findActiveTaskRelationBetween(task1Id, task2Id)
    }

    /**
     * Unlike the form query, this passes true as the QueryData flag, and its element type is a
     * nullable TaskRelation.
     */
    override fun buildQueryDataForActiveTaskRelationsForTask(taskId: UUID): QueryData<TaskRelation?> {
        return QueryData(
                listOf(tableName),
                true
        ) {
            return@QueryData taskRelationsTable.findActiveTaskRelationsFor(taskId)
        }
    }
}
