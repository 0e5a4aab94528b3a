/*
 * Builds a FatLocation from a locations row: the locations table creates the location from the
 * whole row, and its name is also passed separately. No column list is exposed here, so the query
 * itself must select the location name column.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import net.cydalio.db.tables.LocationsTable
import net.cydalio.models.lib.FatLocation

class FatLocationRealizer(private val locationsTable: LocationsTable) : Realizer<FatLocation> {

    override fun realize(value: Realizer.Value): FatLocation {
        // Only location data is read; the remaining fields get fixed defaults
        return FatLocation(
                locationsTable.create(RealizerValueBackedTableValue(value)),
                value.of(getLocationNameCol()),
                "",
                "",
                "",
                false,
                1,
                false
        )
    }

    private fun getLocationNameCol(): Column<*, String> {
        return locationsTable.locationName
    }
}
