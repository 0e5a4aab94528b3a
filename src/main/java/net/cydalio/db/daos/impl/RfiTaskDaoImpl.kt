/*
 * Adapts RfiTasksTable to RfiTaskDao: CRUD calls pass straight to the table, and the active-task
 * lookup is returned as a QueryData holding the query as a deferred producer.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiTaskDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.RfiTasksTable
import net.cydalio.models.RfiTask

/**
 * Every Dao member is delegated to rfiTasksTable, so the explicit overrides below only forward the
 * same calls. tableName also comes from the table.
 */
class RfiTaskDaoImpl(private val rfiTasksTable: RfiTasksTable) : RfiTaskDao,
  Dao<RfiTask, UUID> by rfiTasksTable {
  override fun buildQueryDataForActiveRfiTasksIn(projectId: UUID, rfiId: UUID): QueryData<RfiTask> {
    // Building this runs no query. The lambda captures projectId and rfiId and calls the table
    // only when invoked. tableNames holds just the delegated tableName.
    return QueryData(
      tableNames = listOf(tableName),
      usesSharedVolatileCache = false,
      dataProducer = { rfiTasksTable.selectActiveRfiTasksIn(projectId, rfiId) }
    )
  }

  override fun deleteAllRfiTasksIn(projectId: UUID): Unit = rfiTasksTable.deleteAllRfiTasksIn(projectId)

  override fun findById(id: UUID): RfiTask? = rfiTasksTable.findById(id)
  override fun deleteById(id: UUID): Unit = rfiTasksTable.deleteById(id)
  override fun delete(model: RfiTask): Unit = rfiTasksTable.delete(model)
  override fun insert(model: RfiTask): Unit = rfiTasksTable.insert(model)
  override fun update(model: RfiTask): Unit = rfiTasksTable.update(model)
  override fun insertOrReplace(model: RfiTask): Unit = rfiTasksTable.insertOrReplace(model)
}
