/*
 * Serves floorplan persistence by delegating the generic Dao members it does not override to
 * FloorplansTable and passing the project-scoped calls on to it. The only logic it adds is turning
 * a project's floorplan list into a map keyed by id.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FloorplansTable
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo

class SqlDelightFloorplansDaoImpl(
    private val floorplansTable: FloorplansTable,
) : FloorplanDao, Dao<Floorplan, UUID> by floorplansTable {
    override val tableName: TableName
        get() = TableName.FLOORPLANS

    /**
     * Names the sheets table alongside floorplans as the tables the active floorplan info query
     * depends on.
     */
    override val tablesInvolvedInActiveFloorplanInfosQuery: List<TableName>
        get() = listOf(tableName, TableName.SHEETS)

    override fun findActiveFloorplanInfosIn(projectId: UUID): List<FloorplanInfo> =
        floorplansTable.findActiveFloorplanInfosIn(projectId)

    /**
     * associateBy keeps the last floorplan for any repeated id, so duplicate ids collapse into a
     * single map entry.
     */
    override fun findFloorplansInProject(projectId: UUID): Map<UUID, Floorplan> =
        floorplansTable
            .findFloorplansIn(projectId)
            .associateBy {
                it.id
            }

    override fun deleteAllFloorplansIn(projectId: UUID) {
        floorplansTable.deleteAllFloorplansIn(projectId)
    }
}
