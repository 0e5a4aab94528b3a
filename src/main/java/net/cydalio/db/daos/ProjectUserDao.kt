/*
 * Declares access to project membership rows keyed by ProjectUser.Id, searchable within one
 * project. The same type also serves as the attachment and form callbacks and as the StatusDao
 * role accessor. Most lookups take a user id and project id pair. Several come in two forms, a
 * QueryDatum or QueryData builder and a direct find. getTablesInvolvedInFatProjectsUsersQuery
 * names the tables behind the fat user listing.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProjectUser

interface ProjectUserDao : Dao<ProjectUser, ProjectUser.Id>,
    SearchableDao<ProjectUser.Id, ProjectUserDao.SearchDataForProjectUser>,
    AttachmentDao.Callback,
    FormDao.Callback,
    StatusDao.UserRoleAccessor {
    interface SearchDataForProjectUser : SearchableDao.SearchData {
        val projectId: UUID
    }

    fun buildQueryDatumToFindProjectUser(userId: Long, projectId: UUID): QueryDatum<ProjectUser?>
    fun buildQueryDataForAllActiveFatProjectsUsersIn(projectId: UUID, shouldTrackTaskUserChanges: Boolean): QueryData<FatProjectUser>
    fun buildQueryDatumForFatProjectUser(userId: Long, projectId: UUID): QueryDatum<FatProjectUser?>
    fun buildQueryDataForActivePmManagersFor(rfiId: UUID, pmGroupId: UUID?, projectId: UUID): QueryData<FatProjectUser>
    fun deleteAllUsersIn(projectId: UUID)
    fun getTablesInvolvedInFatProjectsUsersQuery(): List<TableName>
    fun findAllActiveFatProjectsUsersIn(projectId: UUID): List<FatProjectUser>
    fun findFor(userId: Long, projectId: UUID): ProjectUser?
    fun findActiveProjectUsersCountIn(projectId: UUID): Long
    fun findActiveAdminCountIn(projectId: UUID): Long
}
