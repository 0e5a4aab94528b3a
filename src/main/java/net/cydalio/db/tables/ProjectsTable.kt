/*
 * Stores and reads project rows through a query delegate. On the way in, each Project's properties
 * become named column arguments; on the way out, result rows are mapped back through
 * ProjectsDbModelMapper. Each list write runs all of its rows inside one delegate transaction, and
 * deletes reduce models to their ids first. Reads come in two shapes: plain Project lookups by id,
 * and FatProject results whose mapping also receives the caller's set of syncable project ids. A
 * separate access query counts the rows that link a user to a project, and the method reports
 * whether any exist.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.ProjectsQueries
import net.cydalio.db.tables.dbModelMappers.ProjectsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject

/**
 * Implements the generic Table contract for projects keyed by UUID and adds project-specific
 * queries beside it, all forwarded to the one ProjectsQueries delegate.
 */
class ProjectsTable(private val delegate: ProjectsQueries) :
    Table<Project, UUID> {

    /**
     * The delegate takes userId before projectId, the reverse of this method's parameter order.
     * executeAsOne expects exactly one result row, which here is the count.
     */
    fun checkIfProjectIsAccessibleByUser(projectId: UUID, userId: Long): Boolean {
        val isAccessible =
            delegate.checkIfProjectIsAccessibleByUser(
                userId,
                projectId
            ).executeAsOne()

        // Any positive count means access: a count of 0 gives false, while 1 or 3 give true, so
        // duplicate matches make no difference.
        return isAccessible > 0L
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun getTableName() = TableName.PROJECTS

    /**
     * Returns null when no row has this id. Otherwise the single row is mapped to a FatProject,
     * with syncableProjectIds passed to the mapper unchanged.
     */
    fun selectFatProjectById(projectId: UUID, syncableProjectIds: Set<UUID>): FatProject? {
        return delegate.selectFatProjectById(projectId)
            .executeAsOneOrNull()
            ?.let { ProjectsDbModelMapper.mapToFatProject(it, syncableProjectIds) }
    }

    /**
     * Maps each row returned for the user, in query order, passing the same syncableProjectIds set
     * for every row. An empty result gives an empty list.
     */
    fun selectFatProjectsForUser(userId: Long, syncableProjectIds: Set<UUID>): List<FatProject> {
        return delegate.selectFatProjectsForUser(userId)
            .executeAsList()
            .map { ProjectsDbModelMapper.mapToFatProject(it, syncableProjectIds) }
    }

    /**
     * Returns only the ids of matching projects, not models. The pattern reaches the query exactly
     * as given, with no escaping or wildcards added here.
     */
    fun selectProjectsMatchingPattern(
        userId: Long,
        pattern: String
    ): List<UUID> = this.delegate.selectIdsOfProjectsMatchingPattern(userId, pattern).executeAsList()

    /**
     * Null when no row has the id; otherwise the row is mapped through mapToModel.
     */
    override fun findById(id: UUID): Project? =
        delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let {
                ProjectsDbModelMapper.mapToModel(it)
            }

    /**
     * Deletes by the models' ids only, so every other field of the passed models is ignored. An
     * empty list passes an empty id list on.
     */
    override fun delete(models: List<Project>) =
        deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) =
        delegate.deleteByIds(ids)

    /**
     * Inserts every model inside one transaction, reading each column argument from the matching
     * Project property.
     */
    override fun insert(models: List<Project>) {
        delegate.transaction {
            models
                .forEach {
                    try {
                        delegate.insert(
                            id = it.id,
                            name = it.name,
                            address = it.address,
                            anchor_region = it.anchorRegion,
                            currency = it.currency,
                            time_zone_name = it.timeZoneName,
                            plan_name = it.planName,
                            man_power_unit = it.manPowerUnit,
                            measurement_unit = it.measurementUnit,
                            is_premium = it.isPremium,
                            is_3d_bim_enabled = it.is3dBimEnabled,
                            is_forms_enabled = it.isFormsEnabled,
                            is_location_creation_enabled = it.isLocationCreationEnabled,
                            is_pm_enabled = it.isPmEnabled,
                            is_submittals_enabled = it.isSubmittalsEnabled,
                            is_specs_enabled = it.isSpecsEnabled,
                            is_tasks_enabled = it.isTasksEnabled,
                            is_task_status_enabled = it.isTaskStatusEnabled,
                            is_photo_attachments_enabled = it.isPhotoAttachmentsEnabled,
                            is_pts_enabled = it.isPtsEnabled,
                            is_email_notifications_enabled = it.isEmailNotificationsEnabled,
                            is_analytics_enabled = it.isAnalyticsEnabled,
                            should_prompt_effort_on_complete = it.shouldPromptEffortOnComplete,
                            max_fresh_sheets_count = it.maxFreshSheetsCount,
                            min_verified_at_days = it.minVerifiedAtDays,
                            min_api_version = it.minApiVersion,
                            code = it.code,
                            label_name = it.labelName,
                            label_color = it.labelColor,
                            created_at = it.createdAt,
                            updated_at = it.updatedAt,
                            device_created_at = it.deviceCreatedAt,
                            device_updated_at = it.deviceUpdatedAt,
                            archived_at = it.archivedAt,
                            blocked_at = it.blockedAt,
                            deleted_at = it.deletedAt
                        )
                    } catch (rawException: Throwable) {
                        // Logs the failing model and then rethrows, so the exception leaves the
                        // transaction block and the remaining models in the list are not inserted.
                        Lumber.logger.e(rawException, "ProjectsTable#insert $it")
                        throw rawException
                    }
                }
        }
    }

    /**
     * Works like insert but calls the delegate's insert-or-replace query, so a model whose key
     * already exists overwrites that row instead of failing. Errors here propagate without being
     * logged first.
     */
    override fun insertOrReplace(models: List<Project>) {
        delegate.transaction {
            models
                .forEach {
                    delegate.insertOrReplace(
                        id = it.id,
                        name = it.name,
                        address = it.address,
                        anchor_region = it.anchorRegion,
                        currency = it.currency,
                        time_zone_name = it.timeZoneName,
                        plan_name = it.planName,
                        man_power_unit = it.manPowerUnit,
                        measurement_unit = it.measurementUnit,
                        is_premium = it.isPremium,
                        is_3d_bim_enabled = it.is3dBimEnabled,
                        is_forms_enabled = it.isFormsEnabled,
                        is_location_creation_enabled = it.isLocationCreationEnabled,
                        is_pm_enabled = it.isPmEnabled,
                        is_submittals_enabled = it.isSubmittalsEnabled,
                        is_specs_enabled = it.isSpecsEnabled,
                        is_tasks_enabled = it.isTasksEnabled,
                        is_task_status_enabled = it.isTaskStatusEnabled,
                        is_photo_attachments_enabled = it.isPhotoAttachmentsEnabled,
                        is_pts_enabled = it.isPtsEnabled,
                        is_email_notifications_enabled = it.isEmailNotificationsEnabled,
                        is_analytics_enabled = it.isAnalyticsEnabled,
                        should_prompt_effort_on_complete = it.shouldPromptEffortOnComplete,
                        max_fresh_sheets_count = it.maxFreshSheetsCount,
                        min_verified_at_days = it.minVerifiedAtDays,
                        min_api_version = it.minApiVersion,
                        code = it.code,
                        label_name = it.labelName,
                        label_color = it.labelColor,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt,
                        archived_at = it.archivedAt,
                        blocked_at = it.blockedAt,
                        deleted_at = it.deletedAt
                    )
                }
        }
    }

    /**
     * Updates each model inside one transaction. The row is located by old_id, which receives the
     * model's own id, so this method never changes a project's id. Every other column, created_at
     * included, is overwritten with the model's values.
     */
    override fun update(models: List<Project>) {
        delegate.transaction {
            models
                .forEach {
                    delegate.update(
                        name = it.name,
                        address = it.address,
                        anchor_region = it.anchorRegion,
                        currency = it.currency,
                        time_zone_name = it.timeZoneName,
                        plan_name = it.planName,
                        man_power_unit = it.manPowerUnit,
                        measurement_unit = it.measurementUnit,
                        is_premium = it.isPremium,
                        is_3d_bim_enabled = it.is3dBimEnabled,
                        is_forms_enabled = it.isFormsEnabled,
                        is_location_creation_enabled = it.isLocationCreationEnabled,
                        is_pm_enabled = it.isPmEnabled,
                        is_submittals_enabled = it.isSubmittalsEnabled,
                        is_specs_enabled = it.isSpecsEnabled,
                        is_tasks_enabled = it.isTasksEnabled,
                        is_task_status_enabled = it.isTaskStatusEnabled,
                        is_photo_attachments_enabled = it.isPhotoAttachmentsEnabled,
                        is_pts_enabled = it.isPtsEnabled,
                        is_email_notifications_enabled = it.isEmailNotificationsEnabled,
                        is_analytics_enabled = it.isAnalyticsEnabled,
                        should_prompt_effort_on_complete = it.shouldPromptEffortOnComplete,
                        max_fresh_sheets_count = it.maxFreshSheetsCount,
                        min_verified_at_days = it.minVerifiedAtDays,
                        min_api_version = it.minApiVersion,
                        code = it.code,
                        label_name = it.labelName,
                        label_color = it.labelColor,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt,
                        archived_at = it.archivedAt,
                        blocked_at = it.blockedAt,
                        deleted_at = it.deletedAt,
                        old_id = it.id
                    )
                }
        }
    }
}
