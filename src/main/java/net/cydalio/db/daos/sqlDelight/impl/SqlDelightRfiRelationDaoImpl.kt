/*
 * Implements the generic Dao operations and the RfiRelationDao queries for RfiRelation rows keyed
 * by UUID by passing each call straight to the injected RfiRelationsTable, which holds all SQL and
 * state. The class adds no caching, checks or ordering of its own, so what happens on empty lists,
 * missing ids or failures is decided by the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiRelationDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RfiRelationsTable
import net.cydalio.models.RfiRelation
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.lib.FatRfiRelation

class SqlDelightRfiRelationDaoImpl(private val rfiRelationsTable: RfiRelationsTable) : Dao<RfiRelation, UUID>, RfiRelationDao {
  /**
   * Returns a description of the query rather than its rows. The name list holds only the
   * relations table, and the lambda captures rfiId, so this method itself never runs the
   * selection.
   */
  override fun buildQueryDataForActiveFatRfiRelationsForRfiId(rfiId: UUID): QueryData<FatRfiRelation> =
    QueryData(listOf(rfiRelationsTable.tableName), false) { rfiRelationsTable.selectActiveFatRfiRelationsForRfiId(rfiId) }

  override fun delete(models: List<RfiRelation>) {
    rfiRelationsTable.delete(models)
  }

  override fun delete(model: RfiRelation) {
    rfiRelationsTable.delete(model)
  }

  override fun deleteAll() {
    rfiRelationsTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    rfiRelationsTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    rfiRelationsTable.deleteById(id)
  }

  override fun findById(id: UUID): RfiRelation? {
    return rfiRelationsTable.findById(id)
  }

  override val tableName: TableName get() {
    return rfiRelationsTable.tableName
  }

  override fun insert(models: List<RfiRelation>) {
    rfiRelationsTable.insert(models)
  }

  override fun insert(model: RfiRelation) {
    rfiRelationsTable.insert(model)
  }

  override fun insertOrReplace(models: List<RfiRelation>) {
    rfiRelationsTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: RfiRelation) {
    rfiRelationsTable.insertOrReplace(model)
  }

  override fun update(models: List<RfiRelation>) {
    rfiRelationsTable.update(models)
  }

  override fun update(model: RfiRelation) {
    rfiRelationsTable.update(model)
  }

  override fun deleteAllRfiRelationsIn(projectId: UUID) = rfiRelationsTable.deleteAllRfiRelationsIn(projectId)
}
