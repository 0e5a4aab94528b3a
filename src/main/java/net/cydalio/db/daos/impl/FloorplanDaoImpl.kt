/*
 * Reads and deletes floorplan rows for one project through the Falkon DAO that the table provider
 * supplies. Simple lookups use the query and delete builders. The active-floorplan-info lookup
 * instead writes raw SQL that pairs each non-deleted floorplan with its highest-version
 * non-deleted sheet, binds the project id three times, and maps the rows through
 * FloorplanInfoRealizer. Column aliases come from UNIQUE_IN_DB_ALIASER both when the SELECT list
 * is written and when results are read, so the two uses must stay in step.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.dao.Dao
import com.landerel.falkon.dao.query.Query
import com.landerel.falkon.engine.bindAll
import com.landerel.falkon.mapper.ReadOnlyColumnOfTable
import com.landerel.falkon.mapper.lib.extractAllModelsAndClose

import java.util.UUID

import net.cydalio.db.daos.impl.lib.FloorplanInfoRealizer
import net.cydalio.db.daos.impl.lib.UNIQUE_IN_DB_ALIASER
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.FloorplansTable
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo

internal class FloorplanDaoImpl(
    private val falkonTablesProvider: FalkonTablesProvider
): BaseDaoImpl<Floorplan, UUID>(), FalkonFloorplanDao {

    /**
     * Informational only. Override [buildQueryForActiveFloorplanIds]
     * to dictate the actual query that'll be executed
     */
    override val tablesInvolvedInActiveFloorplanIdsQuery = listOf(tableName)

    /**
     * Informational only. Override [findActiveFloorplanInfosIn]
     * to dictate the actual query that'll be executed
     */
    override val tablesInvolvedInActiveFloorplanInfosQuery = listOf(
        tableName, falkonTablesProvider.sheetsTable.tableName
    )

    /**
     * Only builds the query and does not run it: it selects the ids of floorplans in the project
     * whose deletedAt is null, ordered by deviceUpdatedAt with the builder's flag set to true.
     */
    override fun buildQueryForActiveFloorplanIds(projectId: UUID): Query {
        return falkonDao
            .queryBuilder()
            .select(table.id)
            .where().eq(table.projectId, projectId).and().isNull(table.deletedAt)
            .orderBy(table.deviceUpdatedAt, true)
            .build()
    }

    /**
     * Returns one FloorplanInfo per active floorplan that has at least one active sheet, combined
     * with that floorplan's latest sheet; floorplans with no active sheet are dropped by the inner
     * join. If two active sheets tie on the maximum version, both match the join and that
     * floorplan appears twice.
     */
    override fun findActiveFloorplanInfosIn(projectId: UUID): List<FloorplanInfo> {
        val floorplansTable = table
        val sheetsTable = falkonTablesProvider.sheetsTable
        val realizer = FloorplanInfoRealizer(floorplansTable, sheetsTable)
        // The same aliaser labels the SELECT columns and is passed as nameAliaser below, so the
        // realizer finds each value under the alias it was written with.
        val uniqueInDbAliaser = UNIQUE_IN_DB_ALIASER

        // Columns (preparing before screen width is blown!)
        with (floorplansTable) {
            // Column names are captured as plain strings so they can be spliced into the SQL text.
            val floorplansTableId = id.name
            val floorplansTableCreatedAt = createdAt.name
            val floorplansTablePlanName = planName.name
            val floorplansTableDescription = description.name
            val floorplansTableIsNameConfirmed = isNameConfirmed.name
            val floorplansTableProjectId = floorplansTable.projectId.name
            val floorplansTableFolderId = folderId.name
            val floorplansTableDeletedAt = deletedAt.name
            // Inside this nested scope, unqualified members such as id and deletedAt resolve to
            // sheetsTable, the innermost receiver, so every floorplan column name had to be
            // captured above before entering it.
            with (sheetsTable) {
                val sheetsTableId = id.name
                val sheetsTableFloorplanId = floorplanId.name
                val sheetsTableVersion = version.name
                val sheetsTableHasConflicts = hasConflicts.name
                val sheetsTableHasErrors = hasErrors.name
                val sheetsTableThumbUrl = thumbUrl.name
                val sheetsTableAndroidFullFileUrl = androidFullFileUrl.name
                val sheetsTableProjectId = sheetsTable.projectId.name
                // The subquery below keeps, per floorplan, only the sheet row whose version equals
                // the maximum version among that project's non-deleted sheets. For example, with
                // versions 1, 2 and 3 where 3 is deleted, the max is 2 and only the version 2 row
                // survives.
                val sheetsTableDeletedAt = deletedAt.name

                // Sub query
                val subQuery = "SELECT " +
                    // Picking up all columns from the sheets table
                    "max_version_sheet_query.$sheetsTableId, " +
                    "max_version_sheet_query.$sheetsTableFloorplanId, " +
                    "max_version_sheet_query.$sheetsTableVersion, " +
                    "max_version_sheet_query.$sheetsTableHasConflicts, " +
                    "max_version_sheet_query.$sheetsTableHasErrors, " +
                    "max_version_sheet_query.$sheetsTableThumbUrl, " +
                    "max_version_sheet_query.$sheetsTableAndroidFullFileUrl " +

                    // We are selecting values from sheets table
                    "FROM ${sheetsTable.name} as max_version_sheet_query " +

                    // We're really only interested in the latest versions.
                    // So, a join is done against the result of a sub-query.
                    "INNER JOIN (" +

                        // We do a `group by` by floorplan id & pick projections of
                        // floorplan ids
                        "SELECT $sheetsTableFloorplanId, " +

                            // For each floorplan id, find the max version
                            "max($sheetsTableVersion) as max_version " +

                            // We get all the non-deleted stuff in the current project
                            "FROM ${sheetsTable.name} " +
                            "WHERE $sheetsTableProjectId = ? " +
                            "AND $sheetsTableDeletedAt IS NULL " +
                            "GROUP BY $sheetsTableFloorplanId " +
                    ") as max_version_sheet_inner_query " +

                    // After the joins, pick only the latest version
                    "ON max_version_sheet_query.$sheetsTableFloorplanId = " +
                        "max_version_sheet_inner_query.$sheetsTableFloorplanId " +
                    "AND max_version_sheet_query.$sheetsTableVersion = " +
                        "max_version_sheet_inner_query.max_version " +
                    "WHERE max_version_sheet_query.$sheetsTableProjectId = ? " +
                    "AND max_version_sheet_query.$sheetsTableDeletedAt IS NULL "

                // The outer query selects floorplan and sheet columns under unique aliases, so the
                // same column name in both tables cannot collide. It joins on floorplan id and
                // keeps only non-deleted floorplans of the project; the floorplan id column from
                // the sheet side is not re-selected.
                val sql = "SELECT floorplan_query.$floorplansTableId AS " +
                    "${uniqueInDbAliaser(floorplansTable.id)}, " +
                    "floorplan_query.$floorplansTableCreatedAt AS " +
                    "${uniqueInDbAliaser(floorplansTable.createdAt)}, " +
                    "floorplan_query.$floorplansTablePlanName AS " +
                    "${uniqueInDbAliaser(floorplansTable.planName)}, " +
                    "floorplan_query.$floorplansTableDescription AS " +
                    "${uniqueInDbAliaser(floorplansTable.description)}, " +
                    "floorplan_query.$floorplansTableIsNameConfirmed AS " +
                    "${uniqueInDbAliaser(floorplansTable.isNameConfirmed)}, " +
                    "floorplan_query.$floorplansTableProjectId AS " +
                    "${uniqueInDbAliaser(floorplansTable.projectId)}, " +
                    "floorplan_query.$floorplansTableFolderId AS " +
                    "${uniqueInDbAliaser(floorplansTable.folderId)}, " +

                    // Picking up all columns from the sheets table
                    "sheet_query.$sheetsTableId AS ${uniqueInDbAliaser(sheetsTable.id)}, " +
                    "sheet_query.$sheetsTableVersion AS ${uniqueInDbAliaser(sheetsTable.version)}, " +
                    "sheet_query.$sheetsTableHasConflicts " +
                    "AS ${uniqueInDbAliaser(sheetsTable.hasConflicts)}, " +
                    "sheet_query.$sheetsTableHasErrors AS " +
                    "${uniqueInDbAliaser(sheetsTable.hasErrors)}, " +
                    "sheet_query.$sheetsTableThumbUrl AS " +
                    "${uniqueInDbAliaser(sheetsTable.thumbUrl)}, " +
                    "sheet_query.$sheetsTableAndroidFullFileUrl AS " +
                    "${uniqueInDbAliaser(sheetsTable.androidFullFileUrl)} " +

                    // We are selecting values from floorplans table
                    "FROM ${floorplansTable.name} AS floorplan_query " +

                    // No need to pick do a left outer join. We get only floorplans
                    // have at least one sheet
                    "INNER JOIN (" +

                        // Pick up the sub query
                        subQuery +
                    ") as sheet_query " +

                    // Join over floorplan id
                    "ON sheet_query." + sheetsTableFloorplanId +
                     " = floorplan_query." + floorplansTableId + " " +

                    // Pick up floorplans belonging to requested project
                    "WHERE floorplan_query." + floorplansTableProjectId +
                    " = ? " +

                    // Pick up floorplans which are not deleted
                    "AND floorplan_query." + floorplansTableDeletedAt +
                    " IS NULL"

                // The query is compiled against both table names. The three placeholders are bound
                // in text order: the grouped max-version subquery, the sheet_query filter, then
                // the floorplan filter. Adding or removing a "?" requires changing this list.
                return falkonDao
                    .table
                    .configuration
                    .engine
                    .compileQuery(
                        listOf(floorplansTable.name, sheetsTable.name),
                        sql
                    )
                    .bindAll(listOf(projectId, projectId, projectId))
                    .extractAllModelsAndClose(
                        realizer,
                        nameAliaser = { uniqueInDbAliaser(it as ReadOnlyColumnOfTable<*, *>) }
                    )
            }
        }
    }

    /**
     * Maps each floorplan to its own id and applies no deletedAt filter, so soft-deleted
     * floorplans are included. A project with no rows gives an empty map. Columns are read by
     * their plain names because this query uses no aliases.
     */
    override fun findFloorplansInProject(projectId: UUID): Map<UUID, Floorplan> {
        return falkonDao
            .queryBuilder()
            .where().eq(table.projectId, projectId)
            .compile()
            .extractAllModelsAndClose(table) { it.name }
            .map { it.id to it }
            .toMap()
    }

    /**
     * This is a row delete of every floorplan in the project, whether or not deletedAt is set.
     */
    override fun deleteAllFloorplansIn(projectId: UUID) {
        falkonDao.deleteBuilder().where().eq(table.projectId, projectId).delete()
    }

    /**
     * These getters look up the table through the provider on every access instead of caching it.
     */
    private val table: FloorplansTable
        get() = falkonTablesProvider.floorplansTable
    override val tableName get() = table.tableName
    override val falkonDao: Dao<Floorplan, UUID>
        get() = table.dao
}
