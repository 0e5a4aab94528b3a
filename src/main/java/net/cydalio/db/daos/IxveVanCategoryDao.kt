package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.IxveVanCategory
import net.cydalio.models.TargetBackendId

/**
 * DAO for markup symbol categories, queried by region.
 */
interface IxveVanCategoryDao : Dao<IxveVanCategory, UUID> {
    fun buildQueryData(regionId: TargetBackendId): QueryData<IxveVanCategory>
}
