/*
 * Keeps the list of projects queued for removal from the device, where each entry records whether
 * its database data has been nuked and whether its files have been deleted. List writes run inside
 * one delegate transaction. Read rows become ProjectToBeRemovedFromDevice models through
 * ProjectsToBeRemovedFromDeviceDbModelMapper.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.ProjectsToBeRemovedFromDeviceQueries
import net.cydalio.db.tables.dbModelMappers.ProjectsToBeRemovedFromDeviceDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectToBeRemovedFromDevice

class ProjectsToBeRemovedFromDeviceTable(private val delegate: ProjectsToBeRemovedFromDeviceQueries) :
    Table<ProjectToBeRemovedFromDevice, UUID> {

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Removes entries by project id through its own query, whereas deleteById passes the models'
     * id values.
     */
    fun deleteAllProjectsToBeRemovedFromDeviceIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun getTableName() = TableName.PROJECTS_TO_BE_REMOVED_FROM_DEVICE

    /**
     * Reads every row and maps the whole list in a single mapper call; an empty table gives an
     * empty list.
     */
    fun selectAll(): List<ProjectToBeRemovedFromDevice> =
        delegate
            .selectAll()
            .executeAsList()
            .let {
                ProjectsToBeRemovedFromDeviceDbModelMapper.mapToModels(it)
            }

    override fun findById(id: UUID): ProjectToBeRemovedFromDevice? =
        delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let {
                ProjectsToBeRemovedFromDeviceDbModelMapper.mapToModel(it)
            }

    /**
     * Deletes using each model's id, not its projectId.
     */
    override fun delete(models: List<ProjectToBeRemovedFromDevice>) =
        deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) =
        delegate.deleteByIds(ids)

    /**
     * project_id is taken from the model's projectId, and the model's id is not passed to this
     * insert.
     */
    override fun insert(models: List<ProjectToBeRemovedFromDevice>) {
        delegate.transaction {
            models
                .forEach {
                    try {
                        delegate.insert(
                            project_id = it.projectId,
                            db_data_nuked = it.dbDataNuked,
                            files_deleted = it.filesDeleted
                        )
                    } catch (rawException: Throwable) {
                        // Logs the failing entry and rethrows, which ends the batch inside the
                        // transaction.
                        Lumber.logger.e(rawException, "ProjectsToBeRemovedFromDeviceTable#insert $it")
                        throw rawException
                    }
                }
        }
    }

    override fun insertOrReplace(models: List<ProjectToBeRemovedFromDevice>) {
        delegate.transaction {
            models
                .forEach {
                    delegate.insertOrReplace(
                        project_id = it.projectId,
                        db_data_nuked = it.dbDataNuked,
                        files_deleted = it.filesDeleted
                    )
                }
        }
    }

    /**
     * Matches rows by old_project_id, set to the model's projectId, and rewrites only the two
     * flags, so the project key itself never changes.
     */
    override fun update(models: List<ProjectToBeRemovedFromDevice>) {
        delegate.transaction {
            models
                .forEach {
                    delegate.update(
                        db_data_nuked = it.dbDataNuked,
                        files_deleted = it.filesDeleted,
                        old_project_id = it.projectId
                    )
                }
        }
    }
}
