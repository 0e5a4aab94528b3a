/*
 * Looks up the floorplan through the given DAO and reports true only when it exists and is not
 * marked deleted.
 */
package net.cydalio.app.features.user.project.plans.paging

import java.util.UUID
import net.cydalio.db.daos.FloorplanDao

object FloorplanChecker {

    fun hasActiveFloorplan(floorplanId: UUID, floorplanDao: FloorplanDao): Boolean {
        val floorplan = floorplanDao.findById(floorplanId)

        return floorplan != null && !floorplan.isDeleted
    }
}
