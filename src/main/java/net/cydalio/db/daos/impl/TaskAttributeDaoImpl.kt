/*
 * Wraps task-attribute queries as deferred QueryDatum objects over one table, with the basic DAO
 * operations delegated to that table. Each query runs only when its lambda is called, then
 * converts every row to a TaskAttribute through the model mapper.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskAttributeDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TaskAttributesTable
import net.cydalio.db.tables.dbModelMappers.TaskAttributesDbModelMapper
import net.cydalio.db.tables.mapToModel
import net.cydalio.models.TaskAttribute
import java.util.UUID

class TaskAttributeDaoImpl(
    private val taskAttributesTable: TaskAttributesTable
) : TaskAttributeDao,
    Dao<TaskAttribute, UUID> by taskAttributesTable {

    override fun selectActiveNonHiddenTaskAttributesInTask(
        projectId: UUID,
        taskId: UUID
    ): QueryDatum<List<TaskAttribute>> {
        // Only the table method called differs from the builder below. The result keeps every row
        // that method returns, in its order, each mapped one by one.
        return QueryDatum(
            sourceTables = listOf(taskAttributesTable.tableName),
            isUserRoleDependent = false,
            query = {
                taskAttributesTable.selectActiveNonHiddenTaskAttributesInTask(projectId, taskId)
                    .executeAsList()
                    .map { TaskAttributesDbModelMapper.mapToModel(it) }
            }
        )
    }

    override fun selectActiveTaskAttributesInTask(
        projectId: UUID,
        taskId: UUID
    ): QueryDatum<List<TaskAttribute>> {
        return QueryDatum(
            sourceTables = listOf(taskAttributesTable.tableName),
            isUserRoleDependent = false,
            query = {
                taskAttributesTable.selectActiveTaskAttributesInTask(projectId, taskId)
                    .executeAsList()
                    .map { TaskAttributesDbModelMapper.mapToModel(it) }
            }
        )
    }

    /**
     * Deletes by project id alone and returns whatever the table call returns.
     */
    override fun deleteAllTaskAttributesIn(projectId: UUID) = taskAttributesTable.deleteAllTaskAttributesIn(projectId)
}
