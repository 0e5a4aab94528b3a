/*
 * Gives access to task forms. Generic Dao calls are delegated to the task forms table, and the
 * extra methods pass lookups, a deferred query of active form ids and a project-wide delete
 * through to that table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskFormDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TaskFormsTable
import net.cydalio.models.TaskForm

class TaskFormDaoImpl(private val tasksFormsTable: TaskFormsTable): TaskFormDao,
        Dao<TaskForm> by tasksFormsTable {

    override fun findActiveTaskFormFor(taskId: UUID, formId: UUID): TaskForm? {
        return tasksFormsTable.selectActiveTaskFormById(taskId, formId)
    }

    /**
     * The lambda is handed to QueryData and is not run here; it lists only this table as its
     * source and selects ids by task and creating user.
     */
    override fun buildQueryDataForActiveFormsIdsFor(taskId: UUID, createdByUserId: Long): QueryData<UUID> {
        return QueryData(
                listOf(tableName),
                false) {
            return@QueryData tasksFormsTable
                    .selectActiveTaskFormIdsForTask(taskId, createdByUserId)
        }
    }

    override fun deleteAllTasksFormsIn(projectId: UUID) {
        tasksFormsTable.deleteAllTaskFormsIn(projectId)
    }

}
