/*
 * Implements LocationDao on top of LocationTable, with generic Dao operations delegated to the
 * table. It adds a project-wide delete, a name lookup and a lazily run query that turns active
 * locations into FatLocation values.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LocationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.LocationTable
import net.cydalio.models.Location
import net.cydalio.models.lib.FatLocation

class SqlDelightLocationDaoImpl(
  private val locationTable: LocationTable
) : Dao<Location, UUID> by locationTable,
  LocationDao {
  override fun deleteAllLocationsIn(projectId: UUID) = locationTable.deleteAllLocationsIn(projectId)

  /**
   * The lambda maps each row from selectActiveLocationsIn through getFatLocation, so every result
   * shares the same defaults.
   */
  override fun buildQueryDataForActiveFatLocationsIn(projectId: UUID) =
    QueryData(
      listOf(tableName),
      false
    ) {
      locationTable
        .selectActiveLocationsIn(projectId)
        .map { getFatLocation(it) }
    }

  override fun findActiveLocationByNameIn(projectId: UUID, name: String) =
    locationTable.findActiveLocationByNameIn(projectId, name)

  // Wraps a location with fixed placeholder values for the remaining fields
  private fun getFatLocation(location: Location) =
    FatLocation(location, location.name, "", "", "", false, 1, false)
}
