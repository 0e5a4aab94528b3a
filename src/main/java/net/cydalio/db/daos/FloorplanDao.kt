package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.tables.TableName
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo

/** DAO of Floorplan; SqlDelightFloorplansDaoImpl implements it. */
interface FloorplanDao : Dao<Floorplan, UUID> {
    fun findActiveFloorplanInfosIn(projectId: UUID): List<FloorplanInfo>
    fun findFloorplansInProject(projectId: UUID): Map<UUID, Floorplan>
    fun deleteAllFloorplansIn(projectId: UUID): Unit
    val tablesInvolvedInActiveFloorplanInfosQuery: List<TableName>
}
