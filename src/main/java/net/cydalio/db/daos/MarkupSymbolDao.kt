package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.TargetBackendId

/**
 * DAO for markup symbols, queried by region.
 */
interface MarkupSymbolDao : Dao<MarkupSymbol, UUID> {
    fun buildQueryData(regionId: TargetBackendId): QueryData<MarkupSymbol>
}
