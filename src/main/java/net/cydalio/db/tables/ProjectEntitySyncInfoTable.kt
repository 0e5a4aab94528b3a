/*
 * Stores ProjectEntitySyncInfo models through ProjectEntitySyncInfoQueries with projectId as the
 * key, and converts read rows with ProjectEntitySyncInfoDbModelMapper. Each list write unpacks the
 * models into projectId, syncStartTime and syncState inside one transaction. The first failure is
 * logged and rethrown, so the batch is undone.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.ProjectEntitySyncInfoQueries
import net.cydalio.db.tables.dbModelMappers.ProjectEntitySyncInfoDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectEntitySyncInfo

class ProjectEntitySyncInfoTable(
    val delegate: ProjectEntitySyncInfoQueries
): Table<ProjectEntitySyncInfo, UUID> {
    override val tableName = TableName.PROJECT_ENTITY_SYNC_INFO

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Null when no row matches, and the mapper runs only on a found row.
     */
    override fun findById(id: UUID): ProjectEntitySyncInfo? {
        return delegate.selectById(id).executeAsOneOrNull()
            ?.let { ProjectEntitySyncInfoDbModelMapper.mapToModel(it) }
    }

    /**
     * Only projectId is read from each model before deleting by id.
     */
    override fun delete(models: List<ProjectEntitySyncInfo>) {
        deleteById(models.map { it.projectId })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<ProjectEntitySyncInfo>) {
        // False lets this join a transaction the caller already has open.
        delegate.transaction(false) {
            models.forEach { model ->
                try {
                    delegate.insert(
                        model.projectId,
                        model.syncStartTime,
                        model.syncState
                    )
                } catch (error: Throwable) {
                    Lumber.e(error, "ProjectEntitySyncInfoTable#insert $model")
                    throw error
                }
            }
        }
    }

    override fun insertOrReplace(models: List<ProjectEntitySyncInfo>) {
        // There is one transaction per call: a row that throws discards the rows already written
        // in this call, and an empty list writes nothing.
        delegate.transaction(false) {
            models.forEach { model ->
                try {
                    delegate.insertOrReplace(
                        model.projectId,
                        model.syncStartTime,
                        model.syncState
                    )
                } catch (error: Throwable) {
                    Lumber.e(error, "ProjectEntitySyncInfoTable#insertOrReplace $model")
                    throw error
                }
            }
        }
    }

    override fun update(models: List<ProjectEntitySyncInfo>) {
        delegate.transaction(false) {
            models.forEach { model ->
                try {
                    // syncStartTime and syncState come first and projectId last, the reverse of
                    // insert's order.
                    delegate.update(
                        model.syncStartTime,
                        model.syncState,
                        model.projectId
                    )
                } catch (error: Throwable) {
                    Lumber.e(error, "ProjectEntitySyncInfoTable#update $model")
                    throw error
                }
            }
        }
    }
}
