/*
 * Maps ProjectAttachmentSyncInfo models, keyed by projectId, onto ProjectAttachmentSyncInfoQueries
 * for the Table interface. Reads run the delegate's select queries and convert rows through
 * ProjectAttachmentSyncInfoDbModelMapper. Writes unpack each model into projectId, syncStartTime
 * and syncState. Every batch write runs inside one delegate transaction, so a failing row is
 * logged and rethrown, and the rows written before it are undone.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.ProjectAttachmentSyncInfoQueries
import net.cydalio.db.tables.dbModelMappers.ProjectAttachmentSyncInfoDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectAttachmentSyncInfo
import net.cydalio.models.lib.SyncState

class ProjectAttachmentSyncInfoTable(
    val delegate: ProjectAttachmentSyncInfoQueries
): Table<ProjectAttachmentSyncInfo, UUID> {
    override val tableName = TableName.PROJECT_ATTACHMENT_SYNC_INFO

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns every row in the given state, mapped in one call, or an empty list when none match.
     */
    fun findBySyncState(syncState: SyncState): List<ProjectAttachmentSyncInfo> {
        return ProjectAttachmentSyncInfoDbModelMapper.mapToModels(
            delegate.selectBySyncState(syncState).executeAsList()
        )
    }

    /**
     * executeAsOneOrNull yields null when no row has this id, and the mapper is skipped in that
     * case.
     */
    override fun findById(id: UUID): ProjectAttachmentSyncInfo? {
        return delegate.selectById(id).executeAsOneOrNull()
            ?.let { ProjectAttachmentSyncInfoDbModelMapper.mapToModel(it) }
    }

    /**
     * Deletion goes by projectId alone, so any other field of the passed models is ignored.
     */
    override fun delete(models: List<ProjectAttachmentSyncInfo>) {
        deleteById(models.map { it.projectId })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<ProjectAttachmentSyncInfo>) {
        // Passing false lets this transaction run inside one the caller has already opened instead
        // of failing.
        delegate.transaction(false) {
            models.forEach { model ->
                try {
                    delegate.insert(
                        model.projectId,
                        model.syncStartTime,
                        model.syncState
                    )
                } catch (error: Throwable) {
                    // Logging with the model's text before rethrowing records which row failed,
                    // and the rethrow lets the transaction roll back.
                    Lumber.e(error, "ProjectAttachmentSyncInfoTable#insert $model")
                    throw error
                }
            }
        }
    }

    override fun insertOrReplace(models: List<ProjectAttachmentSyncInfo>) {
        delegate.transaction(false) {
            models.forEach { model ->
                try {
                    delegate.insertOrReplace(
                        model.projectId,
                        model.syncStartTime,
                        model.syncState
                    )
                } catch (error: Throwable) {
                    Lumber.e(error, "ProjectAttachmentSyncInfoTable#insertOrReplace $model")
                    throw error
                }
            }
        }
    }

    override fun update(models: List<ProjectAttachmentSyncInfo>) {
        delegate.transaction(false) {
            models.forEach { model ->
                try {
                    // The key comes last here, unlike insert, so the argument order must follow
                    // the update query's parameters.
                    delegate.update(
                        model.syncStartTime,
                        model.syncState,
                        model.projectId
                    )
                } catch (error: Throwable) {
                    Lumber.e(error, "ProjectAttachmentSyncInfoTable#update $model")
                    throw error
                }
            }
        }
    }
}
