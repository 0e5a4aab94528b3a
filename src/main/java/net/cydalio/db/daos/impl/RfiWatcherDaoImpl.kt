/*
 * Adapts RfiWatchersTable to RfiWatcherDao, handing every argument unchanged to the table,
 * including the project-wide delete.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiWatcherDao
import net.cydalio.db.tables.RfiWatchersTable
import net.cydalio.models.RfiWatcher

/**
 * Kotlin's by clause supplies any Dao member not overridden here, such as tableName, from
 * rfiWatchersTable. The explicit overrides call the same table methods.
 */
class RfiWatcherDaoImpl(private val rfiWatchersTable: RfiWatchersTable) : RfiWatcherDao,
  Dao<RfiWatcher, UUID> by rfiWatchersTable {
  override fun deleteAllRfiWatchersIn(projectId: UUID): Unit = rfiWatchersTable.deleteAllRfiWatchersIn(projectId)

  override fun findById(id: UUID): RfiWatcher? = rfiWatchersTable.findById(id)
  override fun deleteById(id: UUID): Unit = rfiWatchersTable.deleteById(id)
  override fun delete(model: RfiWatcher): Unit = rfiWatchersTable.delete(model)
  override fun insert(model: RfiWatcher): Unit = rfiWatchersTable.insert(model)
  override fun update(model: RfiWatcher): Unit = rfiWatchersTable.update(model)
  override fun insertOrReplace(model: RfiWatcher): Unit = rfiWatchersTable.insertOrReplace(model)
}
