/*
 * Declares UUID-keyed RFI task access: an active-link query scoped by project and RFI, and
 * project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.RfiTask

interface RfiTaskDao : Dao<RfiTask, UUID> {
    fun buildQueryDataForActiveRfiTasksIn(projectId: UUID, rfiId: UUID): QueryData<RfiTask>
    fun deleteAllRfiTasksIn(projectId: UUID)
}
