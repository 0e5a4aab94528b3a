/*
 * Serves task check items from TaskCheckItemsTable, both as plain items and as FatTaskCheckItem
 * rows fetched by a richer select. That select is offered in two ways: wrapped in QueryData that
 * names the check items and users tables as its sources, and as an immediate list. The users table
 * is used only to supply its name for that source list. All other methods delegate one to one to
 * the check items table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskCheckItemDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TaskCheckItemsTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

class SqlDelightTaskCheckItemDaoImpl(
  private val taskCheckItemsTable: TaskCheckItemsTable,
  private val userTable: UserTable
): Dao<TaskCheckItem, UUID>, TaskCheckItemDao {

  override fun deleteAllTaskCheckItemsIn(projectId: UUID) {
    taskCheckItemsTable.deleteAllTaskCheckItemsIn(projectId)
  }

  override fun findActiveCheckItemsOrderedByDeviceCreatedAtBelongingTo(taskId: UUID): List<TaskCheckItem> {
    return taskCheckItemsTable.selectActiveCheckItemsOrderedByDeviceCreatedAtFor(taskId)
  }

  /**
   * Lists the users table as a source beside this Dao's own table, so anything keyed on source
   * table names treats this query as depending on both. The query is not user-role dependent
   * because the select takes only the task id.
   */
  override fun buildQueryDataForActiveFatTaskCheckItemsFor(taskId: UUID): QueryData<FatTaskCheckItem> {
    return QueryData(
      sourceTables = listOf(tableName, userTable.tableName),
      isUserRoleDependent = false
    ) {
      taskCheckItemsTable.selectActiveFatTaskCheckItemsFor(taskId)
    }
  }

  /**
   * Runs the same select as the QueryData block, but directly and once, with no source tables
   * attached.
   */
  override fun findActiveFatTaskCheckItemsFor(taskId: UUID): List<FatTaskCheckItem> {
    return taskCheckItemsTable.selectActiveFatTaskCheckItemsFor(taskId)
  }

  override fun delete(models: List<TaskCheckItem>) {
    taskCheckItemsTable.delete(models)
  }

  override fun delete(model: TaskCheckItem) {
    taskCheckItemsTable.delete(model)
  }

  override fun deleteAll() {
    taskCheckItemsTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    taskCheckItemsTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    taskCheckItemsTable.deleteById(id)
  }

  override fun findById(id: UUID): TaskCheckItem? {
    return taskCheckItemsTable.findById(id)
  }

  override val tableName: TableName
    get() = taskCheckItemsTable.tableName

  override fun insert(models: List<TaskCheckItem>) {
    taskCheckItemsTable.insert(models)
  }

  override fun insert(model: TaskCheckItem) {
    taskCheckItemsTable.insert(model)
  }

  override fun insertOrReplace(models: List<TaskCheckItem>) {
    taskCheckItemsTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: TaskCheckItem) {
    taskCheckItemsTable.insertOrReplace(model)
  }

  override fun update(models: List<TaskCheckItem>) {
    taskCheckItemsTable.update(models)
  }

  override fun update(model: TaskCheckItem) {
    taskCheckItemsTable.update(model)
  }
}
