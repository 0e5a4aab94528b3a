package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.BimDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.BimsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.Bim
import net.cydalio.models.lib.BimWithVersionAndFolder

// Single-model operations are delegated straight to the table.
class BimDaoImpl(private val bimsTable: BimsTable) : BimDao, Dao<Bim, UUID> by bimsTable {
  /**
   * Fixed to BIMS rather than read from bimsTable as the other DAOs do, so it stays the same even
   * if the table reports a different name.
   */
  override val tableName: TableName
    get() = TableName.BIMS

  /**
   * The lambda only captures projectId; the query runs each time QueryData invokes it, not when it
   * is built.
   */
  override fun buildQueryDataForActiveBimsWithLatestVersionAndFolderIn(projectId: UUID): QueryData<BimWithVersionAndFolder> {
    return QueryData(listOf(tableName), false) { bimsTable.findActiveBimsWithLatestVersionAndFolderIn(projectId) }
  }

  /**
   * Built with the same table list as the list query above, since it reads the same
   * table.
   */
  override fun buildQueryDatumForActiveBimsCountIn(projectId: UUID): QueryDatum<Long> {
    return QueryDatum(listOf(tableName), false) { bimsTable.getCountActiveBimsIn(projectId) }
  }

  override fun delete(models: List<Bim>) {
    bimsTable.delete(models)
  }

  override fun deleteAll() {
    bimsTable.deleteAll()
  }

  override fun deleteAllBimsIn(projectId: UUID) {
    bimsTable.deleteAllBimsIn(projectId)
  }

  override fun deleteById(ids: List<UUID>) {
    bimsTable.deleteById(ids)
  }

  override fun findById(id: UUID): Bim? {
    return bimsTable.findById(id)
  }

  override fun insert(models: List<Bim>) {
    bimsTable.insert(models)
  }

  override fun insertOrReplace(models: List<Bim>) {
    bimsTable.insertOrReplace(models)
  }

  override fun update(models: List<Bim>) {
    bimsTable.update(models)
  }
}
