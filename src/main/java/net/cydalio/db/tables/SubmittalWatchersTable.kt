package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.SubmittalWatchersQueries
import net.cydalio.db.tables.dbModelMappers.SubmittalWatchersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.SubmittalWatcher

class SubmittalWatchersTable(
    private val delegate: SubmittalWatchersQueries
) : Table<SubmittalWatcher, UUID> {

    override val tableName = TableName.SELRANEX_WATCHERS

    override fun update(models: List<SubmittalWatcher>) {
        // All rows change in one transaction, so a failure partway leaves none of them updated.
        delegate.transaction {
            models.forEach {
                val id = it.id

                // The id goes last because the update statement takes it as the key after the
                // column values; swapping the order would write the wrong columns.
                delegate.update(
                        it.creatorUserId,
                        it.lastEditorUserId,
                        it.projectId,
                        it.createdAt,
                        it.updatedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.deletedAt,
                        it.userId,
                        it.submittalId,
                        id
                )
            }
        }
    }

    override fun insertOrReplace(models: List<SubmittalWatcher>) {
        delegate.transaction {
            models.forEach {
                // Unlike insert, an existing row with the same id is replaced rather than raising,
                // so no per-row logging is done here.
                delegate.insertOrReplace(
                        it.id,
                        it.creatorUserId,
                        it.lastEditorUserId,
                        it.projectId,
                        it.createdAt,
                        it.updatedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.deletedAt,
                        it.userId,
                        it.submittalId
                )
            }
        }
    }

    override fun insert(models: List<SubmittalWatcher>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                            it.id,
                            it.creatorUserId,
                            it.lastEditorUserId,
                            it.projectId,
                            it.createdAt,
                            it.updatedAt,
                            it.deviceCreatedAt,
                            it.deviceUpdatedAt,
                            it.deletedAt,
                            it.userId,
                            it.submittalId)
                } catch (e: Throwable) {
                    // Logs the row that failed before rethrowing, so the transaction still aborts
                    // and earlier inserts in this batch roll back; without the rethrow a failed
                    // row would be skipped silently.
                    Lumber.e(e, "SelranexWatchersTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun findById(id: UUID): SubmittalWatcher? {
        // Returns null when no row has this id.
        return delegate.selectById(id).executeAsOneOrNull()?.let { SubmittalWatchersDbModelMapper.mapToModel(it) }
    }

    override fun delete(models: List<SubmittalWatcher>) {
        // Deletion goes by id only; other fields of the passed models are ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Removes every watcher whose projectId matches, whatever its submittal.
     */
    fun deleteAllSubmittalWatchersIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

}
