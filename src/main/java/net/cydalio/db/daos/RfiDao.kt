/*
 * Declares UUID-keyed RFI access with query builders for one fat RFI, a project's active fat RFIs,
 * active RFIs linked to a task, and the ids of RFIs a user watches, plus project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi

interface RfiDao : Dao<Rfi, UUID> {
    /**
     * Unlike the project-wide builder below, currentUserId may be null here.
     */
    fun buildQueryDatumForFatRfi(rfiId: UUID, currentUserId: Long?): QueryDatum<FatRfi?>
    fun buildQueryDataForActiveFatRfisIn(projectId: UUID, currentUserId: Long): QueryData<FatRfi>
    fun buildQueryDataForActiveRfisInTasks(projectId: UUID, taskId: UUID): QueryData<Rfi>
    fun buildQueryDataForIdsOfRfisWatchedByUser(projectId: UUID, userId: Long): QueryData<UUID>
    fun deleteAllRfisIn(projectId: UUID)
}
