/*
 * Stores Folder models through the generated FoldersQueries and maps rows back with
 * FolderDbModelMapper. Inserts, replaces and updates run per model inside one
 * delegate.transaction, so any exception undoes the whole batch. Insert also logs the failing
 * model before rethrowing. Besides id-based lookups and deletes, it offers project-scoped helpers:
 * one deletes every folder in a project, and another selects active folders filtered by kind and
 * by a list of allowed roles.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.FoldersQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FolderDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Folder
import net.cydalio.models.lib.ProjectUserRole
import java.util.UUID

class FolderTable(private val delegate: FoldersQueries) : Table<Folder, UUID> {
    override val tableName: TableName
        get() = TableName.FOLDERS

    fun deleteAllFoldersIn(projectId: UUID) {
        // Deletes by project id in a single statement, with no transaction or per-row step.
        delegate.deleteByProjectId(projectId)
    }

    fun selectActiveFoldersOfTypeIn(projectId: UUID, kind: Folder.Kind, allowedRoles: List<ProjectUserRole>): List<Folder> {
        // kind and allowedRoles are passed straight to the generated query. What "active" means,
        // and how the role list filters rows, is set by that query's SQL.
        val rows = delegate.selectActiveFoldersOfTypeIn(projectId, kind, allowedRoles).executeAsList()
        return FolderDbModelMapper.mapToModels(rows)
    }

    override fun insert(models: List<Folder>) {
        delegate.transaction {
            models.forEach {
                // Each insert is guarded so that the failing model can be logged. The rethrow
                // makes the transaction roll back the inserts already made in this call.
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
                } catch (e : Throwable) {
                    Lumber.e(e, "FoldersTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<Folder>) {
        delegate.transaction {
            models.forEach {
                // Writes the full column set, including id and device_created_at, to
                // insertOrReplace. Failures here are not logged.
                delegate.insertOrReplace(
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
            }
        }
    }

    override fun update(models: List<Folder>) {
        delegate.transaction {
            models.forEach {
                // Arguments are named, so listing them in a different order than insert has no
                // effect. id selects the row, and every other column is rewritten from the model.
                delegate.update(
                        project_id = it.projectId,
                        name = it.name,
                        kind = it.kind,
                        folder_id = it.folderId,
                        required_role = it.requiredRole,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        deleted_at = it.deletedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt,
                        id = it.id
                )
            }
        }
    }

    override fun delete(models: List<Folder>) {
        // Only the ids are used, via deleteById.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): Folder? {
        // Returns null when no folder has this id. executeAsOneOrNull throws if more than one row
        // matches.
        return delegate.selectById(id).executeAsOneOrNull()?.let { FolderDbModelMapper.mapToModel(it) }
    }
}
