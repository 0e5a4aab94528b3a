package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskFormDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TaskFormsTable
import net.cydalio.models.TaskForm

/**
 * Generic Dao operations are delegated to the table; only the task-form specific queries are
 * written out here, each forwarding to the same table.
 */
class SqlDelightTaskFormDaoImpl(private val tasksFormsTable: TaskFormsTable): Dao<TaskForm, UUID> by tasksFormsTable, TaskFormDao {
    override val tableName: TableName
        get() = tasksFormsTable.tableName

    override fun deleteAllTasksFormsIn(projectId: UUID) = tasksFormsTable.deleteAllTaskFormsIn(projectId)

    override fun findActiveTaskFormFor(taskId: UUID, formId: UUID): TaskForm? = tasksFormsTable.selectActiveTaskFormById(taskId, formId)

    override fun buildQueryDataForActiveFormsIdsFor(taskId: UUID, createdByUserId: Long): QueryData<UUID> {
        // The query is tied only to this table's name, so changes to other tables are not
        // listed as affecting it; the boolean passed is false here.
        return QueryData(listOf(tableName), false) {
            tasksFormsTable.selectActiveTaskFormIdsForTask(taskId, createdByUserId)
        }
    }
}
