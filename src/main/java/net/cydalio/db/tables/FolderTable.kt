/*
 * Reads and writes Folder models through a FoldersQueries delegate, fulfilling the generic Table
 * contract keyed by UUID. Reads run a delegate query and turn the rows into models with
 * FolderDbModelMapper. The batch writes (insert, insertOrReplace, update) each run one delegate
 * call per model inside a single delegate transaction. A model-based delete reduces to deleteById
 * on the models' ids, and the class holds no state beyond the delegate.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FoldersQueries
import net.cydalio.db.tables.dbModelMappers.FolderDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Folder
import net.cydalio.models.lib.ProjectUserRole

class FolderTable(private val delegate: FoldersQueries) : Table<Folder, UUID> {
    override val tableName = TableName.FOLDERS

    /**
     * Project, kind and role list go straight to the query, so which folders count as active or
     * allowed is decided there; every returned row is mapped, and no match gives an empty list.
     */
    fun selectActiveFoldersOfTypeIn(
        projectId: UUID,
        kind: Folder.Kind,
        allowedRoles: List<ProjectUserRole>
    ): List<Folder> =
        FolderDbModelMapper.mapToModels(
            delegate.selectActiveFoldersOfTypeIn(
                projectId, kind, allowedRoles
            ).executeAsList()
        )

    /**
     * executeAsOneOrNull yields null when no row matches, so an unknown id returns null instead of
     * throwing, and the mapper runs only on a found row.
     */
    override fun findById(id: UUID): Folder? =
        delegate.selectById(id).executeAsOneOrNull()?.let(FolderDbModelMapper::mapToModel)

    fun deleteAllFoldersIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * The whole id list goes to one delegate call rather than one delete per id.
     */
    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Every insert runs in one delegate transaction, and a failure on any model is logged with
     * that model's text before it leaves the loop.
     */
    override fun insert(models: List<Folder>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        id = it.id,
                        name = it.name,
                        kind = it.kind,
                        folder_id = it.folderId,
                        required_role = it.requiredRole,
                        project_id = it.projectId,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        deleted_at = it.deletedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt
                    )
                } catch (t: Throwable) {
                    Lumber.logger.e(t, "FoldersTable#insert $it")
                    // Rethrowing after logging lets the error propagate out of the transaction
                    // block; without it the loop would carry on past the failing row.
                    throw t
                }
            }
        }
    }

    /**
     * Same column mapping as insert, but through the delegate's insert-or-replace statement and
     * with no logging wrapper, so a failure propagates without a log line from this class.
     */
    override fun insertOrReplace(models: List<Folder>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    name = it.name,
                    kind = it.kind,
                    project_id = it.projectId,
                    folder_id = it.folderId,
                    required_role = it.requiredRole,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt
                )
            }
        }
    }

    override fun update(models: List<Folder>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    id = it.id,
                    name = it.name,
                    kind = it.kind,
                    project_id = it.projectId,
                    folder_id = it.folderId,
                    required_role = it.requiredRole,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt
                )
            }
        }
    }

    /**
     * Only ids matter here: folders with ids a and b become deleteById([a, b]), and their other
     * fields are ignored.
     */
    override fun delete(models: List<Folder>) {
        deleteById(models.map { it.id })
    }
}
