/*
 * Serves a project's folders, with generic Dao operations delegated to the folder table. Both
 * role-aware reads fetch the current user's project role through projectUserDao and pass its
 * allowed roles to one table select. They differ in folder kind and in whether the select runs at
 * once or later.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FolderDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.db.tables.FolderTable
import net.cydalio.models.Folder
import net.cydalio.models.lib.FolderInfo

class FolderDaoImpl(
    private val folderTable: FolderTable,
    private val projectUserDao: ProjectUserDao,
) : FolderDao, Dao<Folder, UUID> by folderTable {

    /**
     * Only the folder table is listed, although the plan-folder read also consults projectUserDao
     * for the role.
     */
    override val tablesIncludedInActivePlanFoldersQuery = listOf(folderTable.tableName)

    override fun buildQueryDataForActiveAttachmentFoldersIn(currentUserId: Long, projectId: UUID): QueryData<Folder> {
        // The role is resolved once, when the query data is built
        val userRole = projectUserDao.findUserRole(projectId, currentUserId)

        return QueryData(
            involvedTables = listOf(folderTable.tableName),
            shouldComposeWithCustomStatements = true,
        ) {
            // The captured role is reused on every run of this lambda.
            folderTable.selectActiveFoldersOfTypeIn(projectId, Folder.Kind.ATTACHMENT, userRole.allowedUserRoles())
        }
    }

    override fun deleteAllFoldersIn(projectId: UUID) = folderTable.deleteAllFoldersIn(projectId)

    private fun getFolderInfo(folder: Folder) = FolderInfo(id = folder.id, name = folder.name)

    override fun findActivePlanFolderInfosIn(currentUserId: Long, projectId: UUID): List<FolderInfo> {
        val userRole = projectUserDao.findUserRole(projectId, currentUserId)

        return folderTable.selectActiveFoldersOfTypeIn(projectId, Folder.Kind.PLAN, userRole.allowedUserRoles())
            .map { folder -> getFolderInfo(folder) }
    }
}
