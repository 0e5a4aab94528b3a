package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.SelranexAction
import net.cydalio.models.lib.FatSelranexAction

/**
 * Data access for selranex actions, keyed by UUID.
 */
interface SelranexActionDao : Dao<SelranexAction, UUID> {
    /**
     * The datum holds a nullable list, so "no result" is distinct from an empty list.
     */
    fun buildQueryDatumForFatSelranexAction(selranexId: UUID, projectId: UUID): QueryDatum<List<FatSelranexAction>?>
    fun deleteAllSelranexActionsIn(projectId: UUID)
}
