package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.MarkupSymbolRecentlyUsed
import net.cydalio.models.TargetBackendId

/**
 * DAO for a user's recently used markup symbols in each region.
 */
interface MarkupSymbolRecentlyUsedDao : Dao<MarkupSymbolRecentlyUsed, UUID> {

    fun buildQueryData(
        userId: Long,
        regionId: TargetBackendId
    ): QueryData<MarkupSymbolRecentlyUsed>

    /**
     * Returns the user's rows in the region sorted by updatedAt.
     */
    fun selectAllSortedByUpdatedAtForUser(
        userId: Long,
        regionId: TargetBackendId
    ): List<MarkupSymbolRecentlyUsed>
}
