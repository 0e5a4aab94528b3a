/*
 * Stores and reads PM groups through a generated SQLDelight query object. Each PmGroup's fields
 * are bound to statement parameters on the way in, and rows become models through
 * PmGroupsDbModelMapper on the way out. Each bulk write runs in a single transaction, so a list is
 * either written whole or, when a statement throws, not at all. Deletes by model reduce to deletes
 * by id.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.PmGroupsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.PmGroupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.PmGroup

class PmGroupsTable(private val delegate: PmGroupsQueries): Table<PmGroup, UUID> {
    override val tableName = TableName.PM_GROUPS

    override fun insertOrReplace(models: List<PmGroup>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    it.projectId, it.creatorUserId, it.lastEditorUserId, it.createdAt,
                    it.updatedAt, it.deviceCreatedAt, it.deviceUpdatedAt, it.deletedAt,
                    it.id, it.code, it.name
                )
            }
        }

    }

    override fun insert(models: List<PmGroup>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        it.projectId, it.creatorUserId, it.lastEditorUserId, it.createdAt,
                        it.updatedAt, it.deviceCreatedAt, it.deviceUpdatedAt, it.deletedAt,
                        it.id, it.code, it.name
                    )
                } catch (exception: Throwable) {
                    // Logs the model that failed and then rethrows it, so the transaction still
                    // rolls back the rows already inserted from this list.
                    Lumber.a(exception, "PmGroupsTable#insert $it")
                    throw exception
                }
            }
        }
    }

    override fun update(models: List<PmGroup>) {
        delegate.transaction {
            models.forEach {
                // The id comes after code and name here, not before them as in insert, because
                // this call follows the generated update's parameter order. Keep the fields in
                // that order, or values land in the wrong columns.
                delegate.update(
                    it.projectId, it.creatorUserId, it.lastEditorUserId, it.createdAt,
                    it.updatedAt, it.deviceCreatedAt, it.deviceUpdatedAt, it.deletedAt,
                    it.code, it.name, it.id
                )
            }
        }
    }

    override fun delete(models: List<PmGroup>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // All ids go to the query in one call, unlike the composite-key table, which deletes one
        // pair at a time.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): PmGroup? {
        // executeAsOneOrNull gives null when no row matches the id, and the mapper runs only on a
        // row that was found.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            PmGroupsDbModelMapper.mapToModel(it)
        }
    }

    fun deleteAllPmGroupsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun selectActivePmGroupsIn(projectId: UUID): List<PmGroup> =
        delegate.selectActivePmGroupsIn(projectId).executeAsList().map { PmGroupsDbModelMapper.mapToModel(it) }
}
