/*
 * Declares access to cached sheet records: one record is picked for a freshness check, then either
 * updated or deleted on the condition that it is unchanged, alongside deletes by sheet and by
 * project.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.CachedSheetInfo

interface CachedSheetInfoDao : Dao<CachedSheetInfo, UUID> {

    fun findTopCachedSheetInfoToCheckFreshnessFor(): CachedSheetInfo?

    fun updateFreshnessCheckedAtIfUnchanged(cachedSheetInfo: CachedSheetInfo)

    fun deleteForSheet(sheetId: UUID)

    fun deleteIfUnchanged(cachedSheetInfo: CachedSheetInfo)

    fun deleteAllCachedSheetInfoIn(projectId: UUID)
}
