package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.BimVersionDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.tables.BimVersionsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.BimVersion

// Single-model operations are delegated straight to the table.
class BimVersionDaoImpl(private val bimVersionTable: BimVersionsTable) : BimVersionDao,
    Dao<BimVersion, UUID> by bimVersionTable {
  /**
   * Read from the table, so the DAO always reports the same name as the table it wraps.
   */
  override val tableName: TableName
    get() = bimVersionTable.tableName

  /**
   * The list overloads are forwarded explicitly; everything else on Dao comes from the delegate.
   */
  override fun delete(models: List<BimVersion>) {
    bimVersionTable.delete(models)
  }

  override fun deleteAll() {
    bimVersionTable.deleteAll()
  }

  /**
   * Deletes every version in the project through a single table call; the versions are not loaded
   * first.
   */
  override fun deleteAllBimVersionsIn(projectId: UUID) {
    bimVersionTable.deleteAllBimVersionsIn(projectId)
  }

  override fun deleteById(ids: List<UUID>) {
    bimVersionTable.deleteById(ids)
  }

  override fun findById(id: UUID): BimVersion? {
    return bimVersionTable.findById(id)
  }

  override fun insert(models: List<BimVersion>) {
    bimVersionTable.insert(models)
  }

  override fun insertOrReplace(models: List<BimVersion>) {
    bimVersionTable.insertOrReplace(models)
  }

  override fun update(models: List<BimVersion>) {
    bimVersionTable.update(models)
  }
}
