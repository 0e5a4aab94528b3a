package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.models.Folder
import net.cydalio.models.lib.FolderInfo

/** DAO of Folder; SqlDelightFolderDaoImpl implements it. */
interface FolderDao : Dao<Folder, UUID> {
    fun deleteAllFoldersIn(projectId: UUID): Unit
    fun findActivePlanFolderInfosIn(
        currentUserId: Long,
        projectId: UUID,
    ): List<FolderInfo>
    fun buildQueryDataForActiveAttachmentFoldersIn(
        currentUserId: Long,
        projectId: UUID,
    ): QueryData<Folder>
    val tablesIncludedInActivePlanFoldersQuery: List<TableName>
}
