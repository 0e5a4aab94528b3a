package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.TargetBackendId

/**
 * DAO for markup symbol categories, queried by region.
 */
interface MarkupSymbolCategoryDao : Dao<MarkupSymbolCategory, UUID> {
    fun buildQueryData(regionId: TargetBackendId): QueryData<MarkupSymbolCategory>
}
