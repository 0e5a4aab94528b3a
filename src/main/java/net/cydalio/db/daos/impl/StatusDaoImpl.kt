/*
 * Adapts StatusesTable to StatusDao, forwarding lookups, deletes and the default-open-status
 * query, with the generic Dao members delegated. Both active-status builders return QueryDatum
 * lambdas that yield Statuses.NotAllowed when the callback reports task status disabled, and
 * otherwise Statuses.Allowed with table results. The per-user variant also filters by the roles
 * allowed for the user's project role.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.StatusDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.StatusesTable
import net.cydalio.models.Status
import net.cydalio.models.lib.Statuses

class StatusDaoImpl(
    private val statusesTable: StatusesTable,
    private val callback: StatusDao.Callback,
    private val delegate: StatusDao.UserRoleAccessor
) : StatusDao, Dao<Status, UUID> by statusesTable {

    override fun findById(id: UUID): Status? {
        return statusesTable.findById(id)
    }

    override fun deleteAllStatusesIn(projectId: UUID) {
        statusesTable.deleteAllStatusesIn(projectId)
    }

    override fun findDefaultOpenStatusIn(projectId: UUID): Status? {
        return statusesTable.selectDefaultOpenStatusInProject(projectId)
    }

    override fun buildQueryDatumForActiveStatusesIn(projectId: UUID): QueryDatum<Statuses> {
        return QueryDatum(listOf(tableName), false) {
            // The check lives inside the lambda, so the callback is consulted each time the datum
            // is evaluated, not once when it is built.
            if (callback.isTaskStatusEnabled(projectId).not()) {
                Statuses.NotAllowed
            } else {
                Statuses.Allowed(statusesTable.selectActiveStatusesInProject(projectId))
            }
        }
    }

    override fun buildQueryDatumForActiveStatusesInProjectForUser(
        projectId: UUID,
        userId: Long
    ): QueryDatum<Statuses> {
        // Unlike the project-wide builder, this datum is created with its flag set to true.
        return QueryDatum(listOf(tableName), true) {
            if (callback.isTaskStatusEnabled(projectId).not()) {
                Statuses.NotAllowed
            } else {
                // The role lookup comes after the enabled check, so a project with task status
                // disabled never reaches the accessor.
                val userRole = delegate.getProjectUserRole(userId, projectId)
                Statuses.Allowed(
                    statusesTable.getQueryForActiveStatusesInProjectOfAllowedUserRoles(
                        projectId,
                        userRole.allowedUserRoles()
                    )
                )
            }
        }
    }
}
