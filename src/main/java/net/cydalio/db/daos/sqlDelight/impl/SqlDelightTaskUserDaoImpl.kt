/*
 * Provides task-user lookups for TaskUserDao on top of TaskUsersTable, with the generic Dao
 * methods delegated to the table. The membership check runs in Kotlin rather than in SQL: it loads
 * the task's active users and scans them for the user. The QueryDatum builder wraps that same
 * check.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TaskUsersTable
import net.cydalio.models.TaskUser
import net.cydalio.models.lib.FatProjectUser

class SqlDelightTaskUserDaoImpl(private val taskUsersTable: TaskUsersTable): Dao<TaskUser, UUID> by taskUsersTable, TaskUserDao {
    override val tableName: TableName
        get() = taskUsersTable.tableName

    override fun deleteAllTaskUsersIn(projectId: UUID) = taskUsersTable.deleteAllTaskUsersIn(projectId)

    /**
     * Returns false for a task with no active users. Example: if users 3 and 7 are active on the
     * task, userId 7 gives true and userId 5 gives false.
     */
    override fun isUserAssociatedWithTask(userId: Long, taskId: UUID): Boolean {
        return findActiveTaskUsersFor(taskId).any {
            it.userId == userId
        }
    }

    override fun findActiveTaskUserFor(taskId: UUID, userId: Long): TaskUser? = taskUsersTable.selectActiveTaskUser(taskId, userId)

    /**
     * Public but not an override; isUserAssociatedWithTask calls it to load the rows it scans.
     */
    fun findActiveTaskUsersFor(taskId: UUID): List<TaskUser> = taskUsersTable.selectActiveTaskUsersForTask(taskId)

    override fun buildQueryDataForActiveTaskWatchersFor(taskId: UUID, projectId: UUID): QueryData<FatProjectUser> {
        // The watcher QueryData names USERS and PROJECTS_USERS as well as this table.
        return QueryData(listOf(tableName, TableName.USERS, TableName.PROJECTS_USERS), false) {
            taskUsersTable.selectActiveTaskWatchersForTask(taskId, projectId)
        }
    }

    override fun buildQueryDatumForFindingIfUserIsAssociatedWithTask(userId: Long, taskId: UUID): QueryDatum<Boolean> {
        return QueryDatum(listOf(tableName), false) {
            // Each time the lambda runs, it repeats the full load-and-scan, so it always reads the
            // current rows.
            isUserAssociatedWithTask(userId, taskId)
        }
    }
}
