package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.SubmittalAction
import net.cydalio.models.lib.FatSubmittalAction

/**
 * Data access for submittal actions, keyed by UUID.
 */
interface SubmittalActionDao : Dao<SubmittalAction, UUID> {
    /**
     * The datum holds a nullable list, so "no result" is distinct from an empty list.
     */
    fun buildQueryDatumForFatSubmittalAction(submittalId: UUID, projectId: UUID): QueryDatum<List<FatSubmittalAction>?>
    fun deleteAllSubmittalActionsIn(projectId: UUID)
}
