package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.ProjectsQueries
import net.cydalio.db.tables.TableInsignia
import net.cydalio.db.tables.sqlDelight.dbModelMappers.ProjectsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject
import java.util.UUID

/**
 * Table adapter for projects; every write method runs its whole list in one SQLDelight
 * transaction, so a failure on any row rolls back the rows written before it.
 */
class ProjectsTable(private val delegate: ProjectsQueries) : Table<Project, UUID> {

    override val tableInsignia get() = TableInsignia.PROJECTS

    override fun insert(models: List<Project>) {
        // noEnclosing = false lets this join a transaction the caller already opened instead of
        // throwing, so batch writes can be nested in a larger sync step.
        delegate.transaction(noEnclosing = false) {
            models.forEach {
                try {
                    delegate.insert(
                        it.id,
                        it.name,
                        it.address,
                        it.currency,
                        it.timeZoneName,
                        it.planName,
                        it.manPowerUnit,
                        it.measurementUnit,
                        it.isPremium,
                        it.is3dBimEnabled,
                        it.isFormsEnabled,
                        it.isLocationCreationEnabled,
                        it.isPmEnabled,
                        it.isTasksEnabled,
                        it.isTaskStatusEnabled,
                        it.isPhotoAttachmentsEnabled,
                        it.isPtsEnabled,
                        it.isEmailNotificationsEnabled,
                        it.isAnalyticsEnabled,
                        it.shouldPromptEffortOnComplete,
                        it.maxFreshSheetsCount,
                        it.minVerifiedAtDays,
                        it.minApiVersion,
                        it.code,
                        it.createdAt,
                        it.updatedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.archivedAt,
                        it.blockedAt,
                        it.deletedAt
                    )
                } catch (e: Throwable) {
                    // The failing model is logged with the exception before rethrowing; rethrowing
                    // is what aborts and rolls back the transaction.
                    Lumber.e(e, "ProjectsTable#insert $it")
                    throw e
                }
            }
        }
    }

    /**
     * Unlike insert, a row whose key already exists is replaced rather than failing, and errors
     * are not logged here.
     */
    override fun insertOrReplace(models: List<Project>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach {
                delegate.insertOrReplace(
                    it.id,
                    it.name,
                    it.address,
                    it.currency,
                    it.timeZoneName,
                    it.planName,
                    it.manPowerUnit,
                    it.measurementUnit,
                    it.isPremium,
                    it.is3dBimEnabled,
                    it.isFormsEnabled,
                    it.isLocationCreationEnabled,
                    it.isPmEnabled,
                    it.isTasksEnabled,
                    it.isTaskStatusEnabled,
                    it.isPhotoAttachmentsEnabled,
                    it.isPtsEnabled,
                    it.isEmailNotificationsEnabled,
                    it.isAnalyticsEnabled,
                    it.shouldPromptEffortOnComplete,
                    it.maxFreshSheetsCount,
                    it.minVerifiedAtDays,
                    it.minApiVersion,
                    it.code,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.archivedAt,
                    it.blockedAt,
                    it.deletedAt
                )
            }
        }
    }

    /**
     * The id is passed last because it binds the WHERE clause after all SET columns; keep this
     * order in step with the query's parameters. Ids with no row update nothing.
     */
    override fun update(models: List<Project>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach {
                delegate.update(
                    it.name,
                    it.address,
                    it.currency,
                    it.timeZoneName,
                    it.planName,
                    it.manPowerUnit,
                    it.measurementUnit,
                    it.isPremium,
                    it.is3dBimEnabled,
                    it.isFormsEnabled,
                    it.isLocationCreationEnabled,
                    it.isPmEnabled,
                    it.isTasksEnabled,
                    it.isTaskStatusEnabled,
                    it.isPhotoAttachmentsEnabled,
                    it.isPtsEnabled,
                    it.isEmailNotificationsEnabled,
                    it.isAnalyticsEnabled,
                    it.shouldPromptEffortOnComplete,
                    it.maxFreshSheetsCount,
                    it.minVerifiedAtDays,
                    it.minApiVersion,
                    it.code,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.archivedAt,
                    it.blockedAt,
                    it.deletedAt,
                    it.id
                )
            }
        }
    }

    /**
     * Only ids are used, so deleting by model and deleting by id behave the same.
     */
    override fun delete(models: List<Project>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    override fun findById(id: UUID): Project? =
        delegate.selectById(id).executeAsOneOrNull()?.let { ProjectsDbModelMapper.mapToModel(it) }

    /**
     * syncableProjectIds is handed to the mapper alongside the row; an empty set is passed through
     * unchanged.
     */
    fun selectFatProjectById(projectId: UUID, syncableProjectIds: Set<UUID>): FatProject? =
        delegate.selectFatProjectById(projectId).executeAsOneOrNull()
            ?.let { ProjectsDbModelMapper.mapToFatProject(it, syncableProjectIds) }

    /**
     * Returns an empty list when the user has no matching projects.
     */
    fun selectFatProjectsForUser(userId: Long, syncableProjectIds: Set<UUID>): List<FatProject> =
        delegate.selectFatProjectsForUser(userId).executeAsList()
            .map { ProjectsDbModelMapper.mapToFatProject(it, syncableProjectIds) }

    /**
     * The query yields a count, so any value above zero means access; executeAsOne expects exactly
     * one result row.
     */
    fun checkIfProjectIsAccessibleByUser(projectId: UUID, userId: Long): Boolean {
        return delegate.checkIfProjectIsAccessibleByUser(userId, projectId).executeAsOne() > 0
    }

    /**
     * Returns only project ids, not models; the pattern is passed to the query as given.
     */
    fun selectProjectsMatchingPattern(userId: Long, pattern: String) : List<UUID> {
        return delegate.selectIdsOfProjectsMatchingPattern(userId, pattern).executeAsList()
    }
}
