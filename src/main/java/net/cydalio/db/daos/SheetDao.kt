/*
 * Declares UUID-keyed sheet access centred on versioned sheets within a floorplan. It covers the
 * latest and previous active sheets, a nullable version threshold derived from a maximum fresh
 * sheet count, and version-ordered listings. Project-wide views come as a sheet map keyed by id, a
 * ListMultimap from floorplan id to active sheet ids in version order, and a flat id list. It also
 * provides text content lookup by sheet id set and a listing of deleted sheets still cached.
 */
package net.cydalio.db.daos

import com.google.common.collect.ListMultimap

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.models.Sheet
import net.cydalio.models.lib.SheetTextContentInfo

interface SheetDao : Dao<Sheet, UUID> {
    fun findLatestActiveSheetFor(floorplanId: UUID): Sheet?
    fun findPreviousActiveSheetFor(floorplanId: UUID, version: Int): Sheet?
    fun findOldSheetVersionThresholdFor(floorplanId: UUID, maxFreshSheetCount: Int): Int?
    fun findSheetsInProject(projectId: UUID): Map<UUID, Sheet>
    fun findAllDeletedSheetsThatAreStillCached(): List<Sheet>
    fun buildQueryDatumForActiveSheet(sheetId: UUID): QueryDatum<Sheet?>
    fun buildQueryDataForActiveSheetsOrderedByVersionFor(floorplanId: UUID): QueryData<Sheet>
    fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId: UUID): ListMultimap<UUID, UUID>
    fun findActiveSheetIdsInProject(projectId: UUID): List<UUID>
    fun getTablesInvolvedInActiveSheetsQuery(): List<TableName>
    fun findTextContentInfoForSheets(sheetIds: Set<UUID>): Map<UUID, SheetTextContentInfo>
    fun deleteAllSheetsIn(projectId: UUID)
}
