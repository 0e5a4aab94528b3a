/*
 * Serves RfiTask rows keyed by UUID by forwarding every Dao and RfiTaskDao call to the injected
 * RfiTasksTable, which owns the SQL. Single and list overloads map one to one onto the table's
 * overloads, so no batching or validation is added here.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiTaskDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RfiTasksTable
import net.cydalio.models.RfiTask

class SqlDelightRfiTaskDaoImpl(private val rfiTasksTable: RfiTasksTable) : Dao<RfiTask, UUID>, RfiTaskDao {
  override fun delete(models: List<RfiTask>) {
    rfiTasksTable.delete(models)
  }

  override fun delete(model: RfiTask) {
    rfiTasksTable.delete(model)
  }

  override fun deleteAll() {
    rfiTasksTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    rfiTasksTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    rfiTasksTable.deleteById(id)
  }

  override fun findById(id: UUID): RfiTask? {
    return rfiTasksTable.findById(id)
  }

  override val tableName: TableName get() {
    return rfiTasksTable.tableName
  }

  override fun insert(models: List<RfiTask>) {
    rfiTasksTable.insert(models)
  }

  override fun insert(model: RfiTask) {
    rfiTasksTable.insert(model)
  }

  override fun insertOrReplace(models: List<RfiTask>) {
    rfiTasksTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: RfiTask) {
    rfiTasksTable.insertOrReplace(model)
  }

  override fun update(models: List<RfiTask>) {
    rfiTasksTable.update(models)
  }

  override fun update(model: RfiTask) {
    rfiTasksTable.update(model)
  }

  /**
   * Both ids are captured by the lambda and passed to the table in the order projectId, rfiId when
   * QueryData invokes it. Only the tasks table is listed as the query's table.
   */
  override fun buildQueryDataForActiveRfiTasksIn(projectId: UUID, rfiId: UUID): QueryData<RfiTask> =
    QueryData(listOf(rfiTasksTable.tableName), false) { rfiTasksTable.selectActiveRfiTasksIn(projectId, rfiId) }

  /**
   * The expression body returns whatever the table's project-wide delete returns.
   */
  override fun deleteAllRfiTasksIn(projectId: UUID) = rfiTasksTable.deleteAllRfiTasksIn(projectId)
}
