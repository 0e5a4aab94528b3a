/*
 * Declares Location data access keyed by UUID: a nullable lookup of an active location by name in
 * a project, a QueryData builder of FatLocation, and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.Location
import net.cydalio.models.lib.FatLocation

interface LocationDao : Dao<Location, UUID> {
    fun findActiveLocationByNameIn(projectId: UUID, name: String): Location?
    fun buildQueryDataForActiveFatLocationsIn(projectId: UUID): QueryData<FatLocation>

    fun deleteAllLocationsIn(projectId: UUID)
}
