package app.sync.fetch

import app.dratevel.ProjectRoleStore
import app.sync3.BatchFetchResponse
import app.sync3.SyncInfoSource
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.ReportTemplate
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isFollower
import java.util.UUID

/**
 * Wraps the report template fetcher so followers of a project never fetch templates.
 */
class FollowerAwareFetcher(
        private val projectBatchFetcher: ProjectListFetcher<ReportTemplate>,
        private val projectUserDao: ProjectUserDao,
        private val projectUserRoleManager: ProjectRoleStore,
        private val currentUserManager: SessionUserStore
) : SyncInfoSource.ProjectSyncInfoSource {

    /**
     * Cached role wins; UNKNOWN is treated as "not cached" and triggers a database lookup.
     */
    private fun findUserRole(projectId: UUID): ProjectUserRole {
        val role = projectUserRoleManager.getRole(projectId)
        if (role != ProjectUserRole.UNKNOWN) {
            return role
        }

        // Role not cached yet: look it up in the database and remember it
        val deviceUser = currentUserManager.getDeviceUser()
        val userRole = projectUserDao.findUserRole(projectId, deviceUser.userId)

        // Whatever the database returns is cached, including UNKNOWN, which will cause another
        // lookup on the next call.
        projectUserRoleManager.setRole(projectId, userRole)
        return userRole
    }

    override fun resetSyncInfo(projectId: UUID) = projectBatchFetcher.resetSyncInfo(projectId)

    /**
     * A follower gets an empty response with nothing remaining and no changes, so the sync loop
     * stops for this project without any network call.
     */
    override fun getSyncInfo(projectId: UUID): BatchFetchResponse =
            if (findUserRole(projectId).isFollower()) {
                BatchFetchResponse(itemsFetched = 0, shouldFetchMore = false)
            } else {
                projectBatchFetcher.getSyncInfo(projectId)
            }
}
