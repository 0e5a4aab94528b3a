/*
 * Exposes the task types table as a DAO, with a project-wide delete added to the delegated Dao
 * members.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskTypeDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TaskTypesTable
import net.cydalio.models.TaskType

@Suppress("UNCHECKED_CAST")
class TaskTypeDaoImpl(private val taskTypesTable: TaskTypesTable)
  : TaskTypeDao,
    Dao<TaskType, UUID> by taskTypesTable {

  /**
   * Replaces the delegated table name with the fixed TASK_TYPES constant.
   */
  override val tableName: TableName
    get() = TableName.TASK_TYPES

  override fun deleteAllTaskTypesIn(projectId: UUID) {
    taskTypesTable.deleteAllTaskTypesIn(projectId)
  }

}
