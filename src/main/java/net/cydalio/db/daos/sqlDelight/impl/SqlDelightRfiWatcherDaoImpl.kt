/*
 * Maps RfiWatcher persistence onto RfiWatchersTable, passing every Dao and RfiWatcherDao call
 * through unchanged with the same arguments. Unlike the relation and task adapters beside it, it
 * builds no QueryData, so it offers only direct reads by id and direct writes.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiWatcherDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RfiWatchersTable
import net.cydalio.models.RfiWatcher

class SqlDelightRfiWatcherDaoImpl(private val rfiWatchersTable: RfiWatchersTable) : Dao<RfiWatcher, UUID>, RfiWatcherDao {
  override fun delete(models: List<RfiWatcher>) {
    rfiWatchersTable.delete(models)
  }

  override fun delete(model: RfiWatcher) {
    rfiWatchersTable.delete(model)
  }

  override fun deleteAll() {
    rfiWatchersTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    rfiWatchersTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    rfiWatchersTable.deleteById(id)
  }

  /**
   * The nullable result from the table is returned as is, with no fallback lookup.
   */
  override fun findById(id: UUID): RfiWatcher? {
    return rfiWatchersTable.findById(id)
  }

  /**
   * Name comes from the table itself, keeping the key used for change tracking in one place.
   */
  override val tableName: TableName get() {
    return rfiWatchersTable.tableName
  }

  override fun insert(models: List<RfiWatcher>) {
    rfiWatchersTable.insert(models)
  }

  override fun insert(model: RfiWatcher) {
    rfiWatchersTable.insert(model)
  }

  override fun insertOrReplace(models: List<RfiWatcher>) {
    rfiWatchersTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: RfiWatcher) {
    rfiWatchersTable.insertOrReplace(model)
  }

  override fun update(models: List<RfiWatcher>) {
    rfiWatchersTable.update(models)
  }

  override fun update(model: RfiWatcher) {
    rfiWatchersTable.update(model)
  }

  /**
   * Project-wide removal is delegated in one call, and the expression body returns whatever the
   * table's method returns.
   */
  override fun deleteAllRfiWatchersIn(projectId: UUID) = rfiWatchersTable.deleteAllRfiWatchersIn(projectId)
}
