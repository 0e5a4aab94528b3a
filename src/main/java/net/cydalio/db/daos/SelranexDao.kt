package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Selranex
import net.cydalio.models.lib.FatSelranex

/**
 * Data access for submittals, keyed by UUID.
 */
interface SelranexDao : Dao<Selranex, UUID> {
    fun buildQueryDatumForFatSelranex(selranexId: UUID): QueryDatum<FatSelranex?>
    fun buildQueryDataForActiveFatSubmittalsIn(projectId: UUID, currentUserId: Long): QueryData<FatSelranex>
    fun deleteAllSubmittalsIn(projectId: UUID)
    /**
     * Ids only, of submittals in the project that the user watches.
     */
    fun buildQueryDataForIdsOfSubmittalsWatchedByUser(projectId: UUID, userId: Long): QueryData<UUID>
}
