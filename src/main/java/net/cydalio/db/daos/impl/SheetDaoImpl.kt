/*
 * Reads and deletes rows of the sheets table through a Falkon DAO, treating a sheet as active when
 * its deletedAt column is null. Most lookups add a floorplan or project filter, then the shared
 * tail addConditionsForActiveVersionOrderedSheets, which drops deleted rows and sorts from newest
 * version to oldest, so limit and offset pick sheets by recency. The active floorplan IDs come
 * from a subquery built by the callback, so both the multimap lookup and the exposed table list
 * depend on it. Tables are fetched from the provider on each access rather than held in fields.
 */
package net.cydalio.db.daos.impl

import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.ListMultimap
import com.landerel.falkon.dao.Dao
import com.landerel.falkon.dao.query.AdderOrEnderAfterWhere
import com.landerel.falkon.dao.query.PredicateAdderOrEnder
import com.landerel.falkon.dao.query.lenient.QueryBuilder
import com.landerel.falkon.dao.query.lenient.select
import com.landerel.falkon.dao.where.AfterSimpleConnectorAdder
import com.landerel.falkon.mapper.ReadOnlyColumnOfTable
import com.landerel.falkon.mapper.lib.extractAllModelsAndClose
import com.landerel.falkon.mapper.lib.extractFirstModelAndClose
import java.util.LinkedList
import java.util.UUID
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.impl.lib.SheetIdWithFloorplanIdRealizer
import net.cydalio.db.daos.impl.lib.SingleColumnRealizer
import net.cydalio.db.daos.impl.lib.UNIQUE_IN_DB_ALIASER
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.CachedSheetsInfoTable
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.SheetsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.Sheet
import net.cydalio.models.lib.SheetTextContentInfo

/**
 * Default implementation of [SheetDao]
 */
internal class SheetDaoImpl(
        private val falkonTablesProvider: FalkonTablesProvider,
        private val lenientQueryBuilderProvider: () -> QueryBuilder,
        private val callback: SheetDao.Callback
) : BaseDaoImpl<Sheet, UUID>(), SheetDao {

    /**
     * Resolved through the provider on every read, so each query uses whatever table object the
     * provider currently returns.
     */
    private val table: SheetsTable get() = falkonTablesProvider.sheetsTable
    private val cachedSheetsInfoTable: CachedSheetsInfoTable get() = falkonTablesProvider.cachedSheetsInfoTable
    override val falkonDao: Dao<Sheet, UUID> get() = table.dao
    override val tableName: TableName get() = table.tableName

    /**
     * Built once, on first access: this table first, then the callback's tables; elements the
     * callback adds to its list after that are not seen here.
     */
    override val tablesInvolvedInActiveSheetsQuery: List<TableName> by lazy {
        val tables = LinkedList<TableName>()
        tables.add(tableName)
        tables.addAll(callback.tablesInvolvedInActiveFloorplanIdsQuery)
        tables
    }

    override fun deleteAllSheetsIn(projectId: UUID) {
        falkonDao.deleteBuilder().where().eq(table.projectId, projectId).delete()
    }

    override fun findOldSheetVersionThresholdFor(
            floorplanId: UUID, maxFreshSheetCount: Int
    ): Int? {
        // Sorted newest first and offset by maxFreshSheetCount, so the single row returned is the
        // first sheet past the fresh ones; for active versions 7, 5, 4, 2 and a count of 2 it
        // skips 7 and 5 and returns 4. The result is null when there are no more than
        // maxFreshSheetCount active sheets.
        val query = falkonDao.queryBuilder().where().eq(table.floorplanId, floorplanId).and()
                .addConditionsForActiveVersionOrderedSheets().limit(1)
                .offset(maxFreshSheetCount).compile()
        return query.extractFirstModelAndClose(table)?.version
    }

    override fun findLatestActiveSheetFor(floorplanId: UUID): Sheet? {
        return falkonDao.queryBuilder().where().eq(table.floorplanId, floorplanId).and()
                .addConditionsForActiveVersionOrderedSheets().limit(1).compile()
                .extractFirstModelAndClose(table)
    }

    override fun findPreviousActiveSheetFor(floorplanId: UUID, version: Int): Sheet? {
        // Only versions strictly below the given one qualify, and descending order with limit 1
        // yields the closest lower active version, e.g. 4 for version 5 among 7, 5, 4, 2.
        return falkonDao.queryBuilder().where().eq(table.floorplanId, floorplanId).and()
                .lt(table.version, version).and().addConditionsForActiveVersionOrderedSheets()
                .limit(1).compile().extractFirstModelAndClose(table)
    }

    override fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(
            projectId: UUID
    ): ListMultimap<UUID, UUID> {
        // The same aliaser names the selected columns and later maps them back while reading, so
        // the realizer finds each value under the alias it was selected with.
        val aliaser = UNIQUE_IN_DB_ALIASER
        val sheetIdWithEventIdRealizer = SheetIdWithFloorplanIdRealizer(table)
        // Subquery from the callback that supplies floorplan IDs; only sheets whose floorplan
        // appears in it are kept.
        val query = callback.buildQueryForActiveFloorplanIds(projectId)
        val multimap = ArrayListMultimap.create<UUID, UUID>()

        lenientQueryBuilderProvider().fromTable(table).select(
                sheetIdWithEventIdRealizer.allColumns, aliaser
        ).where().eq(table.projectId, projectId).and()
                .isIn(table.floorplanId, query).and().isNull(table.deletedAt)
                .orderBy(table.version, false).compile().extractAllModelsAndClose(
                sheetIdWithEventIdRealizer,
                columnNameExtractor = { aliaser(it as ReadOnlyColumnOfTable<*, *>) }
        ).forEach {
            // Rows arrive newest version first and the multimap keeps insertion order per key, so
            // each floorplan's list starts with its latest active sheet.
            multimap.put(it.floorplanId, it.sheetId)
        }

        return  multimap
    }

    override fun findAllDeletedSheetsThatAreStillCached(): List<Sheet> {
        // The inner join keeps only those deleted sheets that have a row in the cached sheets info
        // table.
        return lenientQueryBuilderProvider()
                .fromTable(table).select(table.allColumns)
                .join(table.id, cachedSheetsInfoTable.sheetId)
                .where().isNotNull(table.deletedAt).compile()
                .extractAllModelsAndClose(table)
    }

    /**
     * Loads every sheet row and then keeps those whose ID is in sheetIds, so IDs with no matching
     * row are absent from the map and an empty set gives an empty map.
     */
    override fun findTextContentInfoForSheets(sheetIds: Set<UUID>): Map<UUID, SheetTextContentInfo> {
        // TODO - find a way to only fetch the requested sheets in a single query
        return falkonDao.queryBuilder()
                .compile()
                .extractAllModelsAndClose(table)
                .filter { sheetIds.contains(it.id) }
                .associate { it.id to SheetTextContentInfo.fromSheet(it) }
    }

    override fun findSheetsInProject(projectId: UUID): Map<UUID, Sheet> {
        // Deleted sheets are included here; the only rows left out are those with no floorplan.
        return falkonDao.queryBuilder().where().eq(table.projectId, projectId).and()
                .isNotNull(table.floorplanId).compile().extractAllModelsAndClose(table)
                .associate { sheet -> sheet.id to sheet }
    }

    override fun findActiveSheetIdsInProject(projectId: UUID): List<UUID> {
        // Selects just the ID column, which SingleColumnRealizer turns into a plain list of UUIDs.
        return lenientQueryBuilderProvider().fromTable(table).select(table.id)
                .where().eq(table.projectId, projectId).and().isNull(table.deletedAt)
                .compile().extractAllModelsAndClose(SingleColumnRealizer(table.id))
    }

    override fun buildQueryDatumForActiveSheet(sheetId: UUID): QueryDatum<Sheet> {
        // The query runs inside the lambda, not when the datum is built, and is declared as
        // reading only this table; the lambda returns null if the sheet is missing or deleted.
        return QueryDatum(listOf(tableName), isChangePossible = false) {
            falkonDao.queryBuilder().where().eq(table.id, sheetId).and().isNull(table.deletedAt)
                    .compile().extractFirstModelAndClose(table)
        }
    }

    override fun buildQueryDataForActiveSheetsOrderedByVersionFor(
            floorplanId: UUID
    ): QueryData<Sheet> {
        // Same deferred form as the single-sheet datum, yielding all active sheets of the
        // floorplan, newest version first.
        return QueryData(listOf(tableName), isChangePossible = false) {
            falkonDao.queryBuilder().where().eq(table.floorplanId, floorplanId).and()
                    .addConditionsForActiveVersionOrderedSheets().compile()
                    .extractAllModelsAndClose(table)
        }
    }

    /**
     * Shared tail for query chains that end in and(): it adds the not-deleted condition and
     * descending version order, and leaves limit, offset and compile to the caller.
     */
    private fun <X: AfterSimpleConnectorAdder<Sheet, PredicateAdderOrEnder<Sheet>>>
            X.addConditionsForActiveVersionOrderedSheets(): AdderOrEnderAfterWhere<Sheet> {

        return this.isNull(table.deletedAt).orderBy(table.version, ascending = false)
    }
}
