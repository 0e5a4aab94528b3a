/*
 * Declares PmGroup data access keyed by UUID: a query builder for a project's active groups, plus
 * project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.PmGroup

interface PmGroupDao : Dao<PmGroup, UUID> {
    fun buildQueryDataForActivePmGroupsIn(projectId: UUID): QueryData<PmGroup>

    fun deleteAllPmGroupsIn(projectId: UUID)
}
