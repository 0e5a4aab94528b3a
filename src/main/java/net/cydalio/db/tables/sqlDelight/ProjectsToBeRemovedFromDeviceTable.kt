/*
 * Persists ProjectToBeRemovedFromDevice records, each with a project id and the two flags
 * dbDataNuked and filesDeleted, through the generated ProjectsToBeRemovedFromDeviceQueries. Batch
 * writes run in one delegate transaction that may join the caller's, so one failing model rolls
 * back the whole batch, and reads are mapped through ProjectsToBeRemovedFromDeviceDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.ProjectsToBeRemovedFromDeviceQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.ProjectsToBeRemovedFromDeviceDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectToBeRemovedFromDevice
import java.util.UUID

class ProjectsToBeRemovedFromDeviceTable(private val delegate: ProjectsToBeRemovedFromDeviceQueries) : Table<ProjectToBeRemovedFromDevice, UUID> {

    override val tableName get() = TableName.PROJECTS_TO_BE_REMOVED_FROM_DEVICE

    override fun insert(models: List<ProjectToBeRemovedFromDevice>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach {
                try {
                    // These arguments are positional, so their order must match the generated
                    // insert's parameters: project id first, then the two flags.
                    delegate.insert(
                        it.projectId,
                        it.dbDataNuked,
                        it.filesDeleted
                    )
                } catch (e: Throwable) {
                    // Logs the failing record, then rethrows so the transaction rolls back instead
                    // of committing the other records.
                    Lumber.e(e, "ProjectsToBeRemovedFromDeviceTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<ProjectToBeRemovedFromDevice>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach {
                delegate.insertOrReplace(
                    it.projectId,
                    it.dbDataNuked,
                    it.filesDeleted
                )
            }
        }
    }

    override fun update(models: List<ProjectToBeRemovedFromDevice>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach {
                // These are positional too, with projectId last after the two flags, matching the
                // parameter order of the generated update.
                delegate.update(
                    it.dbDataNuked,
                    it.filesDeleted,
                    it.projectId
                )
            }
        }
    }

    override fun delete(models: List<ProjectToBeRemovedFromDevice>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    override fun findById(id: UUID): ProjectToBeRemovedFromDevice? =
        delegate.selectById(id).executeAsOneOrNull()
            ?.let { ProjectsToBeRemovedFromDeviceDbModelMapper.mapToModel(it) }

    /**
     * Loads every row with one query and maps the whole list in a single mapper call.
     */
    fun selectAll(): List<ProjectToBeRemovedFromDevice> =
        ProjectsToBeRemovedFromDeviceDbModelMapper.mapToModels(delegate.selectAll().executeAsList())

    /**
     * Deletes by the project id column through its own query rather than through deleteByIds.
     */
    fun deleteAllProjectsToBeRemovedFromDeviceIn(projectId: UUID) = delegate.deleteByProjectId(projectId)
}
