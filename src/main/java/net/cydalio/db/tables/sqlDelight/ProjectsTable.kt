/*
 * Stores and reads Project rows through the generated ProjectsQueries, following the generic Table
 * contract keyed by UUID and adding a few project-specific lookups. The batch writes insert,
 * insertOrReplace and update each run their per-model statements inside one delegate transaction,
 * so an exception on any model rolls back the whole batch. Reads turn rows into models through
 * ProjectsDbModelMapper, either as a plain Project or as a FatProject built with a caller-supplied
 * set of syncable project ids. Model deletes are reduced to ids and sent through the same
 * deleteByIds query as id deletes.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.ProjectsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.ProjectsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject
import java.util.UUID

/**
 * Keeps no state of its own beyond the query delegate; each method only translates between Project
 * fields and query parameters, so a new model field must be added to insert, insertOrReplace and
 * update alike.
 */
class ProjectsTable(private val delegate: ProjectsQueries) : Table<Project, UUID> {

    override val tableName get() = TableName.PROJECTS

    override fun insert(models: List<Project>) {
        // noEnclosing = false lets this batch join a transaction the caller already opened instead
        // of throwing, and an error then rolls back the caller's enclosing work as well.
        delegate.transaction(noEnclosing = false) {
            models.forEach {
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
                } catch (e: Throwable) {
                    // Logs the failing model through its toString before rethrowing; the rethrow
                    // is what makes the transaction roll back and the caller see the error, so
                    // swallowing it here would commit the models that did succeed.
                    Lumber.e(e, "ProjectsTable#insert $it")
                    throw e
                }
            }
        }
    }

    /**
     * Uses the same field mapping and transaction as insert, but calls the delegate's
     * insertOrReplace and has no logging wrapper, so a failure propagates straight out and rolls
     * back the batch without a log entry.
     */
    override fun insertOrReplace(models: List<Project>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach {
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
     * Sends every field of the model, created_at and the device timestamps included, so the caller
     * must pass a fully populated Project; any stale value it holds is written back as it is.
     */
    override fun update(models: List<Project>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach {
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
                    id = it.id
                )
            }
        }
    }

    /**
     * Reduces the models to their ids so that model deletes and id deletes share one query; for
     * example, two projects with ids A and B become deleteByIds([A, B]).
     */
    override fun delete(models: List<Project>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * executeAsOneOrNull gives null when no row matches and throws if the query yields more than
     * one row; a found row is converted by ProjectsDbModelMapper.
     */
    override fun findById(id: UUID): Project? =
        delegate.selectById(id).executeAsOneOrNull()?.let { ProjectsDbModelMapper.mapToModel(it) }

    /**
     * with(ProjectsDbModelMapper) brings the mapper's mapToFatProject extension into scope, and
     * syncableProjectIds is handed to it unchanged.
     */
    fun selectFatProjectById(projectId: UUID, syncableProjectIds: Set<UUID>): FatProject? =
        delegate.selectFatProjectById(projectId).executeAsOneOrNull()
            ?.let { with(ProjectsDbModelMapper) { it.mapToFatProject(syncableProjectIds) } }

    /**
     * Maps each row the same way as selectFatProjectById with the same syncableProjectIds set, and
     * an empty result gives an empty list.
     */
    fun selectFatProjectsForUser(userId: Long, syncableProjectIds: Set<UUID>): List<FatProject> =
        delegate.selectFatProjectsForUser(userId).executeAsList()
            .map { with(ProjectsDbModelMapper) { it.mapToFatProject(syncableProjectIds) } }

    fun checkIfProjectIsAccessibleByUser(projectId: UUID, userId: Long): Boolean {
        // The query takes userId first and projectId second, the reverse of this method's
        // parameters, and returns a count, so any value above zero, such as 1 or 3, means
        // accessible; executeAsOne throws if the query yields no row.
        return delegate.checkIfProjectIsAccessibleByUser(userId, projectId).executeAsOne() > 0
    }

    fun selectProjectsMatchingPattern(userId: Long, pattern: String) : List<UUID> {
        // pattern reaches the query unchanged, so any wildcards must already be in it; only
        // matching ids come back, not models.
        return delegate.selectIdsOfProjectsMatchingPattern(userId, pattern).executeAsList()
    }
}
