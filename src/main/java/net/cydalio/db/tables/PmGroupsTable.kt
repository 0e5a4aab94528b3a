/*
 * Persists PmGroup records, keyed by UUID, through the generated PmGroupsQueries in delegate,
 * passing each model field to its named column. Insert, update and insert-or-replace each take a
 * list and write all of its rows inside one delegate transaction, while reads go through
 * PmGroupsDbModelMapper to turn rows back into models. Deleting by model reduces to deleting by
 * id, and the single-model overrides forward to the Table interface defaults. Project-scoped
 * helpers remove every group of a project or read only the active ones.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.PmGroupsQueries
import net.cydalio.db.tables.dbModelMappers.PmGroupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PmGroup

class PmGroupsTable(
        internal val delegate: PmGroupsQueries
) : Table<PmGroup, UUID> {
    override val tableName: TableName
        get() = TableName.PM_GROUPS

    /**
     * Rows are matched by id, which the query takes alongside the new values, and every timestamp,
     * the deletedAt marker, code and name are overwritten from the model.
     */
    override fun update(models: List<PmGroup>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.update(
                        project_id = item.projectId,
                        creator_user_id = item.creatorUserId,
                        last_editor_user_id = item.lastEditorUserId,
                        created_at = item.createdAt,
                        updated_at = item.updatedAt,
                        device_created_at = item.deviceCreatedAt,
                        device_updated_at = item.deviceUpdatedAt,
                        deleted_at = item.deletedAt,
                        code = item.code,
                        name = item.name,
                        id = item.id
                )
            }
        }
    }

    override fun insert(models: List<PmGroup>) {
        delegate.transaction {
            models.forEach { item ->
                try {
                    delegate.insert(
                            project_id = item.projectId,
                            creator_user_id = item.creatorUserId,
                            last_editor_user_id = item.lastEditorUserId,
                            created_at = item.createdAt,
                            updated_at = item.updatedAt,
                            device_created_at = item.deviceCreatedAt,
                            device_updated_at = item.deviceUpdatedAt,
                            deleted_at = item.deletedAt,
                            id = item.id,
                            code = item.code,
                            name = item.name
                    )
                } catch(e: Throwable) {
                    // Logging the item and then rethrowing keeps the failure visible to the
                    // transaction, so no row of the batch stays inserted.
                    Lumber.e(e, "PmGroupsTable#insert $item")
                    throw e
                }
            }
        }
    }

    /**
     * Conflicts with an existing row are left to the query's replace behaviour, and failures here
     * are not logged before they leave the transaction.
     */
    override fun insertOrReplace(models: List<PmGroup>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.insertOrReplace(
                        project_id = item.projectId,
                        creator_user_id = item.creatorUserId,
                        last_editor_user_id = item.lastEditorUserId,
                        created_at = item.createdAt,
                        updated_at = item.updatedAt,
                        device_created_at = item.deviceCreatedAt,
                        device_updated_at = item.deviceUpdatedAt,
                        deleted_at = item.deletedAt,
                        id = item.id,
                        code = item.code,
                        name = item.name
                )
            }
        }
    }

    override fun deleteById(ids: List<UUID>) {
        // Passes the whole id list to one query call instead of deleting row by row.
        delegate.deleteByIds(ids)
    }

    override fun delete(models: List<PmGroup>) {
        deleteById(models.map { it.id })
    }

    /**
     * Returns null when no row has this id, and executeAsOneOrNull throws if the query yields more
     * than one row.
     */
    override fun findById(id: UUID): PmGroup? {
        return delegate.selectById(id)
                .executeAsOneOrNull()?.let { dbModel ->
                    PmGroupsDbModelMapper.mapToModel(dbModel)
                }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(id: UUID) {
        super.deleteById(id)
    }

    override fun update(model: PmGroup) {
        super.update(model)
    }

    override fun delete(model: PmGroup) {
        super.delete(model)
    }

    override fun insertOrReplace(model: PmGroup) {
        super.insertOrReplace(model)
    }

    override fun insert(model: PmGroup) {
        super.insert(model)
    }

    fun deleteAllPmGroupsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Which groups count as active is decided by the query, and all matching rows are mapped in a
     * single mapper call.
     */
    fun selectActivePmGroupsIn(projectId: UUID): List<PmGroup> {
        val dbModels = delegate.selectActivePmGroupsIn(projectId).executeAsList()
        return PmGroupsDbModelMapper.mapToModels(dbModels)
    }
}
