/*
 * Declares UUID-keyed status access returning Statuses datums for a project, or for a project and
 * user, plus a nullable default open status lookup and project-wide deletion. Its nested Callback
 * and UserRoleAccessor are implemented by ProjectDao and ProjectUserDao respectively.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.Statuses

interface StatusDao : Dao<Status, UUID> {
    fun buildQueryDatumForActiveStatusesIn(projectId: UUID): QueryDatum<Statuses>
    fun buildQueryDatumForActiveStatusesInProjectForUser(projectId: UUID, userId: Long): QueryDatum<Statuses>
    fun deleteAllStatusesIn(projectId: UUID)
    fun findDefaultOpenStatusIn(projectId: UUID): Status?

    interface Callback {
        fun isTaskStatusEnabled(projectId: UUID): Boolean
    }
    interface UserRoleAccessor {
        fun getProjectUserRole(userId: Long, projectId: UUID): ProjectUserRole
    }
}
