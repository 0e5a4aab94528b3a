/*
 * Adapts a CachedSheetsInfoTable to CachedSheetInfoDao. Generic Dao operations are delegated to
 * the table, and every other method forwards one call to a table method. Any condition or row
 * choice is decided inside the table, not here.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.tables.CachedSheetsInfoTable
import net.cydalio.models.CachedSheetInfo

class CachedSheetInfoDaoImpl(private val cachedSheetsInfoTable: CachedSheetsInfoTable) : CachedSheetInfoDao, Dao<CachedSheetInfo, UUID> by (cachedSheetsInfoTable as Dao<CachedSheetInfo, UUID>) {
    override fun deleteAllCachedSheetInfoIn(projectId: UUID) {
        return cachedSheetsInfoTable.deleteAllCachedSheetsInfoIn(projectId)
    }

    override fun deleteForSheet(sheetId: UUID) {
        // The Dao method name and the table method name differ, but the sheet id is passed through
        // unchanged.
        return cachedSheetsInfoTable.deletedBySheedId(sheetId)
    }

    /**
     * Whether the row counts as unchanged is checked by the table against the passed
     * CachedSheetInfo, not here.
     */
    override fun updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo: CachedSheetInfo) {
        cachedSheetsInfoTable.updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo)
    }

    override fun deleteIfUnchanged(cachedSheetInfo: CachedSheetInfo) {
        cachedSheetsInfoTable.deleteIfUnchanged(cachedSheetInfo)
    }

    /**
     * A null result means the table returned no row to check.
     */
    override fun findTopCachedSheetInfoToCheckFreshnessFor(): CachedSheetInfo? {
        return cachedSheetsInfoTable.findTopCachedSheetInfoToCheckFreshnessFor()
    }
}
