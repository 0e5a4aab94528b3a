/*
 * Adapts TaskRelationsTable to TaskRelationDao by delegating the generic Dao methods to the table
 * and forwarding the rest to single table queries. The QueryData builder lists only this table's
 * name.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskRelationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TaskRelationsTable
import net.cydalio.models.TaskRelation

class SqlDelightTaskRelationDaoImpl(private val taskRelationsTable: TaskRelationsTable) : Dao<TaskRelation, UUID> by taskRelationsTable, TaskRelationDao {
    override val tableName: TableName
        get() = taskRelationsTable.tableName

    override fun deleteAllTaskRelationsIn(projectId: UUID) = taskRelationsTable.deleteAllTaskRelationsIn(projectId)

    /**
     * Null means the table found no active relation for this pair of ids.
     */
    override fun findActiveTaskRelation(task1Id: UUID, task2Id: UUID): TaskRelation? = taskRelationsTable.findActiveTaskRelationBetween(task1Id, task2Id)

    override fun buildQueryDataForActiveTaskRelationsForTask(taskId: UUID): QueryData<TaskRelation> {
        // This passes true, while the builders for task forms and task users pass false.
        return QueryData(listOf(tableName), true) {
            taskRelationsTable.findActiveTaskRelationsFor(taskId)
        }
    }
}
