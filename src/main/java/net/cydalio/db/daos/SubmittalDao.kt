package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Submittal
import net.cydalio.models.lib.FatSubmittal

/**
 * Data access for submittals, keyed by UUID.
 */
interface SubmittalDao : Dao<Submittal, UUID> {
    fun buildQueryDatumForFatSubmittal(submittalId: UUID): QueryDatum<FatSubmittal?>
    fun buildQueryDataForActiveFatSubmittalsIn(projectId: UUID, currentUserId: Long): QueryData<FatSubmittal>
    fun deleteAllSubmittalsIn(projectId: UUID)
    /**
     * Ids only, of submittals in the project that the user watches.
     */
    fun buildQueryDataForIdsOfSubmittalsWatchedByUser(projectId: UUID, userId: Long): QueryData<UUID>
}
