/*
 * Gives floorplan access keyed by UUID by forwarding reads and writes to FloorplansTable, which
 * also backs any Dao members not overridden here through delegation. It also reshapes a project's
 * floorplans into an id-keyed map. It reports which tables the active floorplan info query uses.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo

class FloorplansDaoImpl(
    private val floorplansTable: FloorplansTable
) : FloorplanDao, Dao<Floorplan, UUID> by floorplansTable {
  /**
   * The name is fixed to FLOORPLANS rather than read from floorplansTable, unlike the other DAOs
   * shown.
   */
  override val tableName: TableName
    get() = TableName.FLOORPLANS

  override fun getTablesInvolvedInActiveFloorplanInfosQuery(): List<TableName> =
      listOf(tableName, TableName.SHEETS)

  /**
   * Keys each floorplan by its id. If two share an id, the later one in the list wins, and a
   * project with no floorplans gives an empty map.
   */
  override fun findFloorplansInProject(projectId: UUID): Map<UUID, Floorplan> =
      floorplansTable.findFloorplansIn(projectId).map { it.id to it }.toMap()

  override fun findActiveFloorplanInfosIn(projectId: UUID): List<FloorplanInfo> =
      floorplansTable.findActiveFloorplanInfosIn(projectId)

  override fun findById(id: UUID): Floorplan = floorplansTable.findById(id)

  override fun update(models: List<Floorplan>) {
    floorplansTable.update(models)
  }

  override fun insert(models: List<Floorplan>) {
    floorplansTable.insert(models)
  }

  override fun insertOrReplace(models: List<Floorplan>) {
    floorplansTable.insertOrReplace(models)
  }

  override fun deleteById(ids: List<UUID>) {
    floorplansTable.deleteById(ids)
  }

  override fun delete(models: List<Floorplan>) {
    floorplansTable.delete(models)
  }

  override fun deleteAllFloorplansIn(projectId: UUID) {
    floorplansTable.deleteAllFloorplansIn(projectId)
  }

  override fun deleteAll() {
    floorplansTable.deleteAll()
  }
}
