/*
 * Answers folder queries for a project by delegating generic Dao members to FolderTable and
 * filtering plan and attachment folders by the caller's role. The role comes from ProjectUserDao
 * through findUserRole, and its allowedUserRoles() is passed to the table select as the visibility
 * filter. Plan folders are fetched at once and reduced to id-and-name FolderInfo values.
 * Attachment folders are returned as a deferred QueryData instead.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FolderDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FolderTable
import net.cydalio.models.Folder
import net.cydalio.models.lib.FolderInfo

class SqlDelightFolderDaoImpl(
    private val folderTable: FolderTable,
    private val projectUserDao: ProjectUserDao,
) : FolderDao, Dao<Folder, UUID> by folderTable {
    override val tableName: TableName
        get() = folderTable.tableName

    /**
     * Evaluated once at construction, so it holds the folder table's name as it was then.
     */
    override val tablesIncludedInActivePlanFoldersQuery: List<TableName> =
        listOf(tableName)

    override fun deleteAllFoldersIn(projectId: UUID) {
        folderTable.deleteAllFoldersIn(projectId)
    }

    override fun findActivePlanFolderInfosIn(
        currentUserId: Long,
        projectId: UUID,
    ): List<FolderInfo> {
        // The role is resolved before the select, so only folders whose roles match this user's
        // allowed roles come back.
        val role = projectUserDao.findUserRole(projectId, currentUserId)
        return folderTable
            .selectActiveFoldersOfTypeIn(projectId, Folder.Kind.PLAN, role.allowedUserRoles())
            .map { getFolderInfo(it) }
    }

    override fun buildQueryDataForActiveAttachmentFoldersIn(
        currentUserId: Long,
        projectId: UUID,
    ): QueryData<Folder> {
        // The role is looked up once, when the QueryData is built, and every later run of the
        // query lambda reuses it. This is why the data is flagged as role-dependent.
        val role = projectUserDao.findUserRole(projectId, currentUserId)
        return QueryData(
            sourceTables = listOf(tableName),
            isUserRoleDependent = true,
            query = {
                folderTable.selectActiveFoldersOfTypeIn(
                    projectId,
                    Folder.Kind.ATTACHMENT,
                    role.allowedUserRoles(),
                )
            },
        )
    }

    /**
     * Only id and name are copied; other Folder fields are dropped from the info value.
     */
    private fun getFolderInfo(folder: Folder): FolderInfo {
        return FolderInfo(
            id = folder.id,
            name = folder.name,
        )
    }
}
