/*
 * Gives callers Location storage and a live query of active locations. CRUD calls go straight to
 * LocationTable. The query wraps each location as a FatLocation, copying its name into the display
 * name and filling the other extra fields with fixed values.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.LocationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.LocationTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.Location
import net.cydalio.models.lib.FatLocation

/**
 * The table is the only state this class holds. Unlike the markups DAO, it needs no callback
 * because it looks up no other table.
 */
class LocationDaoImpl(
    private val locationTable: LocationTable
) : LocationDao {
    // Wraps a bare location with placeholder values for the extra display fields
    private val Location.fatLocation: FatLocation
        get() = FatLocation(this, this.name, "", "", "", false, 1, false)

    /**
     * The query depends only on this table's name, so changes to other tables do not rerun it
     * even though FatLocation carries extra fields.
     */
    override fun buildQueryDataForActiveFatLocationsIn(projectId: UUID): QueryData<FatLocation> {
        // The lambda is stored, not run here, so the table is read only when the query data
        // invokes it. Each invocation selects fresh rows. false fills the isOneShotQuery slot,
        // matching the named form used in MarkupDaoImpl.
        return QueryData(listOf(tableName), false) {
            // A row named "Lobby" becomes a FatLocation whose display name is "Lobby", with three
            // empty strings and the same fixed flags and number for every row.
            locationTable.selectActiveLocationsIn(projectId)
                .map { it.fatLocation }
        }
    }

    override fun deleteAllLocationsIn(projectId: UUID) {
        locationTable.deleteAllLocationsIn(projectId)
    }

    /**
     * This returns null when the table finds no active location with that name in the project.
     */
    override fun findActiveLocationByNameIn(projectId: UUID, name: String): Location? =
        locationTable.findActiveLocationByNameIn(projectId, name)

    override val tableName: TableName
        get() = locationTable.tableName

    override fun insert(models: List<Location>) {
        locationTable.insert(models)
    }

    override fun insertOrReplace(models: List<Location>) {
        locationTable.insertOrReplace(models)
    }

    override fun update(models: List<Location>) {
        locationTable.update(models)
    }

    override fun delete(models: List<Location>) {
        locationTable.delete(models)
    }

    override fun deleteAll() {
        locationTable.deleteAll()
    }

    /**
     * This is the batch form. The single-id overload below forwards one id to the table.
     */
    override fun deleteById(ids: List<UUID>) {
        locationTable.deleteById(ids)
    }

    override fun findById(id: UUID): Location? =
        locationTable.findById(id)

    override fun delete(model: Location) {
        locationTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        locationTable.deleteById(id)
    }

    override fun insert(model: Location) {
        locationTable.insert(model)
    }

    override fun insertOrReplace(model: Location) {
        locationTable.insertOrReplace(model)
    }

    override fun update(model: Location) {
        locationTable.update(model)
    }
}
