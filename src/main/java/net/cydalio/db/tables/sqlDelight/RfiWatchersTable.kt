/*
 * Stores and reads RfiWatcher models through the generated RfiWatchersQueries delegate, following
 * the shared Table contract keyed by UUID. Each batch write runs inside one delegate transaction,
 * so an exception on any model rolls back the whole batch. Deleting by model reduces to a list of
 * ids, and a lookup maps at most one row through RfiWatchersDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RfiWatchersQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfiWatchersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiWatcher

class RfiWatchersTable(private val delegate: RfiWatchersQueries) : Table<RfiWatcher, UUID> {
    override val tableName: TableName = TableName.RFI_WATCHERS
    /**
     * Uses the delegate's plain insert rather than insertOrReplace. The catch logs the failing
     * watcher and rethrows, so the transaction still aborts and undoes every earlier insert in the
     * batch.
     */
    override fun insert(models: List<RfiWatcher>) {
        delegate.transaction {
            models.forEach { watcher ->
                try {
                    delegate.insert(
                        watcher.id,
                        watcher.rfiId,
                        watcher.userId,
                        watcher.creatorUserId,
                        watcher.lastEditorUserId,
                        watcher.deletedAt,
                        watcher.createdAt,
                        watcher.updatedAt,
                        watcher.deviceCreatedAt,
                        watcher.deviceUpdatedAt,
                        watcher.projectId
                    )
                } catch (t: Throwable) {
                    Lumber.e(t, "RfiWatchersTable#insert $watcher")
                    throw t
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RfiWatcher>) {
        delegate.transaction {
            models.forEach { watcher ->
                delegate.insertOrReplace(
                    watcher.id,
                    watcher.rfiId,
                    watcher.userId,
                    watcher.creatorUserId,
                    watcher.lastEditorUserId,
                    watcher.deletedAt,
                    watcher.createdAt,
                    watcher.updatedAt,
                    watcher.deviceCreatedAt,
                    watcher.deviceUpdatedAt,
                    watcher.projectId
                )
            }
        }
    }

    /**
     * Arguments are positional, with id last after all the column values to match the generated
     * update's parameter order. Reordering them would write values into the wrong columns.
     */
    override fun update(models: List<RfiWatcher>) {
        delegate.transaction {
            models.forEach { watcher ->
                delegate.update(
                    watcher.rfiId,
                    watcher.userId,
                    watcher.creatorUserId,
                    watcher.lastEditorUserId,
                    watcher.deletedAt,
                    watcher.createdAt,
                    watcher.updatedAt,
                    watcher.deviceCreatedAt,
                    watcher.deviceUpdatedAt,
                    watcher.projectId,
                    watcher.id
                )
            }
        }
    }

    /**
     * Only the ids are used here; the models' other fields do not affect which rows are deleted.
     */
    override fun delete(models: List<RfiWatcher>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * When no row matches, executeAsOneOrNull gives null and the mapper is skipped; more than one
     * matching row makes it throw.
     */
    override fun findById(id: UUID): RfiWatcher? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { RfiWatchersDbModelMapper.mapToModel(it) }
    }

    fun deleteAllRfiWatchersIn(projectId: UUID) = delegate.deleteByProjectId(projectId)
}
