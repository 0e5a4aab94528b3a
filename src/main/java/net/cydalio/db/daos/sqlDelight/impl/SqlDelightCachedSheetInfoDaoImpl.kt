/*
 * Backs CachedSheetInfoDao with CachedSheetsInfoTable. The Dao members come from the table through
 * delegation. Each extra method is a one-line forward of its argument to a table call, so the
 * queries and their conditions live in the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.tables.sqlDelight.CachedSheetsInfoTable
import net.cydalio.models.CachedSheetInfo

class SqlDelightCachedSheetInfoDaoImpl(private val cachedSheetsInfoTable: CachedSheetsInfoTable) : Dao<CachedSheetInfo, UUID> by cachedSheetsInfoTable, CachedSheetInfoDao {
    override fun deleteAllCachedSheetInfoIn(projectId: UUID) {
        cachedSheetsInfoTable.deleteAllCachedSheetsInfoIn(projectId)
    }

    override fun updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo: CachedSheetInfo) {
        cachedSheetsInfoTable.updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo)
    }

    override fun deleteForSheet(sheetId: UUID) {
        // The table method's name differs from this DAO method's, but it receives the same sheet
        // id unchanged.
        cachedSheetsInfoTable.deletedBySheedId(sheetId)
    }

    override fun deleteIfUnchanged(cachedSheetInfo: CachedSheetInfo) {
        cachedSheetsInfoTable.deleteIfUnchanged(cachedSheetInfo)
    }

    /**
     * The nullable result comes straight from the table, with no fallback added here.
     */
    override fun findTopCachedSheetInfoToCheckFreshnessFor(): CachedSheetInfo? =
        cachedSheetsInfoTable.findTopCachedSheetInfoToCheckFreshnessFor()
}
