/*
 * Maps project rows from the local SQLDelight database into the Project model. It also builds
 * FatProject wrappers from two query result types, which carry the same project columns plus a
 * user role. Each path first fills every Project property from the matching column. The fat
 * variants then add three derived values: a sample flag, a sync permission looked up in an id set
 * supplied by the caller, and the current user's role taken from the row. The three column lists
 * are written out separately, so a column added to the projects table must be mapped in all three
 * places to keep them in step.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Projects
import net.cydalio.db.local.SelectFatProjectById
import net.cydalio.db.local.SelectFatProjectsForUser
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject
import java.util.UUID

/**
 * Because this is a Kotlin object implementing DbModelMapper, its extension functions are members.
 * Callers must bring it into scope, for example with with(ProjectsDbModelMapper), before calling
 * row.mapToModel() or row.mapToFatProject(ids).
 */
object ProjectsDbModelMapper: DbModelMapper<Project, Projects> {

    /**
     * Plain one-to-one mapping of a projects table row. Feature flags such as isPmEnabled, limits
     * such as maxFreshSheetsCount and the archived, blocked and deleted timestamps pass through
     * unchanged, with no filtering or defaults.
     */
    override fun Projects.mapToModel(): Project {
        return Project(
            id = id,
            name = name,
            address = address,
            currency = currency,
            timeZoneName = time_zone_name,
            planName = plan_name,
            manPowerUnit = man_power_unit,
            measurementUnit = measurement_unit,
            isPremium = is_premium,
            is3dBimEnabled = is_3d_bim_enabled,
            isFormsEnabled = is_forms_enabled,
            isLocationCreationEnabled = is_location_creation_enabled,
            isPmEnabled = is_pm_enabled,
            isTasksEnabled = is_tasks_enabled,
            isTaskStatusEnabled = is_task_status_enabled,
            isPhotoAttachmentsEnabled = is_photo_attachments_enabled,
            isPtsEnabled = is_pts_enabled,
            isEmailNotificationsEnabled = is_email_notifications_enabled,
            isAnalyticsEnabled = is_analytics_enabled,
            shouldPromptEffortOnComplete = should_prompt_effort_on_complete,
            maxFreshSheetsCount = max_fresh_sheets_count,
            minVerifiedAtDays = min_verified_at_days,
            minApiVersion = min_api_version,
            code = code,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            archivedAt = archived_at,
            blockedAt = blocked_at,
            deletedAt = deleted_at,
            anchorRegion = anchor_region,
            isSubmittalsEnabled = is_submittals_enabled,
            isSpecsEnabled = is_specs_enabled,
            labelName = label_name,
            labelColor = label_color,
        )
    }

    /**
     * Builds a FatProject from a single-project query row. isSample is the inverse of
     * isAnalyticsEnabled, canSync is true only when the project id is in syncableProjectIds, and
     * currentUserRole comes from the row's userRole column. Example: a row with
     * is_analytics_enabled false and an id absent from the set yields isSample true and canSync
     * false. An empty set makes canSync false for every project.
     */
    fun SelectFatProjectById.mapToFatProject(syncableProjectIds: Set<UUID>): FatProject {
        // The Project is built first, so the derived flags read its camelCase properties rather
        // than the raw columns.
        return Project(
            id = id,
            name = name,
            address = address,
            currency = currency,
            timeZoneName = time_zone_name,
            planName = plan_name,
            manPowerUnit = man_power_unit,
            measurementUnit = measurement_unit,
            isPremium = is_premium,
            is3dBimEnabled = is_3d_bim_enabled,
            isFormsEnabled = is_forms_enabled,
            isLocationCreationEnabled = is_location_creation_enabled,
            isPmEnabled = is_pm_enabled,
            isTasksEnabled = is_tasks_enabled,
            isTaskStatusEnabled = is_task_status_enabled,
            isPhotoAttachmentsEnabled = is_photo_attachments_enabled,
            isPtsEnabled = is_pts_enabled,
            isEmailNotificationsEnabled = is_email_notifications_enabled,
            isAnalyticsEnabled = is_analytics_enabled,
            shouldPromptEffortOnComplete = should_prompt_effort_on_complete,
            maxFreshSheetsCount = max_fresh_sheets_count,
            minVerifiedAtDays = min_verified_at_days,
            minApiVersion = min_api_version,
            code = code,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            archivedAt = archived_at,
            blockedAt = blocked_at,
            deletedAt = deleted_at,
            anchorRegion = anchor_region,
            isSubmittalsEnabled = is_submittals_enabled,
            isSpecsEnabled = is_specs_enabled,
            labelName = label_name,
            labelColor = label_color,
        ).let { project ->
            FatProject(
                project = project,
                isSample = !project.isAnalyticsEnabled,
                canSync = syncableProjectIds.contains(project.id),
                currentUserRole = userRole,
            )
        }
    }

    /**
     * Applies the same derivation as the single-project variant, but to one row of the per-user
     * project list query. A whole list is mapped by calling this once per row.
     */
    fun SelectFatProjectsForUser.mapToFatProject(syncableProjectIds: Set<UUID>): FatProject {
        // This column list mirrors the one above and the one in mapToModel. Changing one without
        // the others makes the resulting Project differ depending on which query produced it.
        return Project(
            id = id,
            name = name,
            address = address,
            currency = currency,
            timeZoneName = time_zone_name,
            planName = plan_name,
            manPowerUnit = man_power_unit,
            measurementUnit = measurement_unit,
            isPremium = is_premium,
            is3dBimEnabled = is_3d_bim_enabled,
            isFormsEnabled = is_forms_enabled,
            isLocationCreationEnabled = is_location_creation_enabled,
            isPmEnabled = is_pm_enabled,
            isTasksEnabled = is_tasks_enabled,
            isTaskStatusEnabled = is_task_status_enabled,
            isPhotoAttachmentsEnabled = is_photo_attachments_enabled,
            isPtsEnabled = is_pts_enabled,
            isEmailNotificationsEnabled = is_email_notifications_enabled,
            isAnalyticsEnabled = is_analytics_enabled,
            shouldPromptEffortOnComplete = should_prompt_effort_on_complete,
            maxFreshSheetsCount = max_fresh_sheets_count,
            minVerifiedAtDays = min_verified_at_days,
            minApiVersion = min_api_version,
            code = code,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            archivedAt = archived_at,
            blockedAt = blocked_at,
            deletedAt = deleted_at,
            anchorRegion = anchor_region,
            isSubmittalsEnabled = is_submittals_enabled,
            isSpecsEnabled = is_specs_enabled,
            labelName = label_name,
            labelColor = label_color,
        ).let { project ->
            FatProject(
                project = project,
                isSample = !project.isAnalyticsEnabled,
                canSync = syncableProjectIds.contains(project.id),
                currentUserRole = userRole,
            )
        }
    }
}
