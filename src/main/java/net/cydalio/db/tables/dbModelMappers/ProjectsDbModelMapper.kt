/*
 * Turns rows from the local project queries into domain Project objects. For the two fat-project
 * queries, each Project is wrapped in a FatProject that adds per-user role fields and two feature
 * flags. All three functions build Project from the same column list in the same order. The fat
 * variants also take a caller-supplied set of ids that decides the sync flag.
 */
package net.cydalio.db.tables.dbModelMappers

import java.util.UUID

import net.cydalio.db.local.Projects
import net.cydalio.db.local.SelectFatProjectById
import net.cydalio.db.local.SelectFatProjectsForUser
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject

/**
 * These are member extensions, so callers can reach them only with this object in scope, for
 * example inside with(ProjectsDbModelMapper) { row.mapToModel() }.
 */
object ProjectsDbModelMapper: DbModelMapper<Project, Projects> {
    fun SelectFatProjectById.mapToFatProject(syncableProjectIds: Set<UUID>): FatProject {
        // The arguments are positional, so their order must match Project's constructor exactly.
        // Swapping two columns of the same type, such as two is_* booleans, still compiles but
        // fills the wrong properties.
        val project = Project(
                id, name, address, anchor_region, currency, time_zone_name, plan_name, man_power_unit, measurement_unit,
                is_premium, is_3d_bim_enabled, is_location_creation_enabled, is_forms_enabled, is_pm_enabled,
                is_submittals_enabled, is_specs_enabled, is_tasks_enabled, is_task_status_enabled, is_photo_attachments_enabled,
                is_pts_enabled, is_email_notifications_enabled, is_analytics_enabled, should_prompt_effort_on_complete,
                max_fresh_sheets_count, min_verified_at_days, min_api_version, code, label_name, label_color, created_at, updated_at,
                device_created_at, device_updated_at, archived_at, blocked_at, deleted_at
        )

        val analyticsEnabled = !project.isAnalyticsEnabled

        // featureFlagSyncData is true only when this project's id is in syncableProjectIds. With
        // ids {A, B}, project A gets true and project C gets false; an empty set gives false for
        // every project.
        return FatProject(
                project = project,
                featureFlagAnalytics = analyticsEnabled,
                featureFlagSyncData = project.id in syncableProjectIds,
                userRole = userRole,
                userPmRole = userPmRole
        )
    }

    /**
     * This is a plain table-row mapping with no flags or roles, and run only returns the Project
     * built in its block.
     */
    override fun Projects.mapToModel(): Project {
        return run {
            Project(
                    id, name, address, anchor_region, currency, time_zone_name, plan_name, man_power_unit, measurement_unit,
                    is_premium, is_3d_bim_enabled, is_location_creation_enabled, is_forms_enabled, is_pm_enabled,
                    is_submittals_enabled, is_specs_enabled, is_tasks_enabled, is_task_status_enabled, is_photo_attachments_enabled,
                    is_pts_enabled, is_email_notifications_enabled, is_analytics_enabled, should_prompt_effort_on_complete,
                    max_fresh_sheets_count, min_verified_at_days, min_api_version, code, label_name, label_color, created_at, updated_at,
                    device_created_at, device_updated_at, archived_at, blocked_at, deleted_at
            )
        }
    }

    /**
     * This repeats the single-project mapping for each row of the user's project list, so a column
     * change in one must be copied to the other.
     */
    fun SelectFatProjectsForUser.mapToFatProject(syncableProjectIds: Set<UUID>): FatProject {
        val project = Project(
                id, name, address, anchor_region, currency, time_zone_name, plan_name, man_power_unit, measurement_unit,
                is_premium, is_3d_bim_enabled, is_location_creation_enabled, is_forms_enabled, is_pm_enabled,
                is_submittals_enabled, is_specs_enabled,  is_tasks_enabled, is_task_status_enabled, is_photo_attachments_enabled,
                is_pts_enabled, is_email_notifications_enabled, is_analytics_enabled, should_prompt_effort_on_complete, max_fresh_sheets_count,
                min_verified_at_days, min_api_version, code, label_name, label_color, created_at, updated_at, device_created_at, device_updated_at,
                archived_at, blocked_at, deleted_at
        )

        return FatProject(
                project = project,
                featureFlagAnalytics = !project.isAnalyticsEnabled,
                featureFlagSyncData = project.id in syncableProjectIds,
                userRole = userRole,
                userPmRole = userPmRole
        )
    }
}
