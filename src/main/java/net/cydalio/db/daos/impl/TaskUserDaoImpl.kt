/*
 * Wraps the task users table as a DAO whose generic Dao members forward to the table. Watcher and
 * membership reads come back either directly or as query objects that carry table names and a
 * deferred lambda. Both membership paths go through findActiveTaskUsersFor, so they filter the
 * same list of active task users.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TaskUsersTable
import net.cydalio.models.TaskUser
import net.cydalio.models.lib.FatProjectUser

@Suppress("UNCHECKED_CAST")
class TaskUserDaoImpl(private val taskUsersTable: TaskUsersTable)
  : TaskUserDao,
    Dao by taskUsersTable as Dao {


  override fun buildQueryDataForActiveTaskWatchersFor(taskId: UUID, projectId: UUID): QueryData<FatProjectUser> {
    // Lists the users and project users tables as well as task users, because the watchers come
    // back as FatProjectUser rather than TaskUser.
    return QueryData(listOf(taskUsersTable.tableName, TableName.USERS, TableName.PROJECTS_USERS), false) {
      taskUsersTable.selectActiveTaskWatchersForTask(taskId, projectId)
    }
  }

  override fun buildQueryDatumForFindingIfUserIsAssociatedWithTask(userId: Long, taskId: UUID): QueryDatum<Boolean> {
    return QueryDatum(listOf(taskUsersTable.tableName), false) { isUserAssociatedWithTask(userId, taskId) }
  }

  override fun deleteAllTaskUsersIn(projectId: UUID) {
    taskUsersTable.deleteAllTaskUsersIn(projectId)
  }

  override fun isUserAssociatedWithTask(userId: Long, taskId: UUID): Boolean {
    // Loads every active task user of the task and checks for a matching userId, so an empty list
    // gives false.
    return findActiveTaskUsersFor(taskId).any { it -> it.userId == userId }
  }

  fun findActiveTaskUsersFor(taskId: UUID): List<TaskUser> {
    return taskUsersTable.selectActiveTaskUsersForTask(taskId)
  }

  /**
   * Uses one targeted select for the pair instead of loading the whole list, as
   * isUserAssociatedWithTask does.
   */
  override fun findActiveTaskUserFor(taskId: UUID, userId: Long): TaskUser? {
    return taskUsersTable.selectActiveTaskUser(taskId, userId)
  }

}
