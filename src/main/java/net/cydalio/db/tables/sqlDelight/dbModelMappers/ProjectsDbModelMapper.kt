package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Projects
import net.cydalio.db.local.SelectFatProjectById
import net.cydalio.db.local.SelectFatProjectsForUser
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject
import java.util.UUID

/**
 * Three entry points build the same Project from different row types and must list the same
 * columns; a field added to one has to be added to all three.
 */
object ProjectsDbModelMapper: DbModelMapper<Project, Projects> {

    /**
     * Plain table row to Project, with no per-user data attached.
     */
    override fun Projects.mapToModel(): Project {
        return Project(
            id = id,
            name = name,
            address = address,
            currency = currency,
            time_zone_name = time_zone_name,
            plan_name = plan_name,
            man_power_unit = man_power_unit,
            measurement_unit = measurement_unit,
            is_premium = is_premium,
            is_3d_bim_enabled = is_3d_bim_enabled,
            is_forms_enabled = is_forms_enabled,
            is_location_creation_enabled = is_location_creation_enabled,
            is_pm_enabled = is_pm_enabled,
            is_tasks_enabled = is_tasks_enabled,
            is_task_status_enabled = is_task_status_enabled,
            is_photo_attachments_enabled = is_photo_attachments_enabled,
            is_pts_enabled = is_pts_enabled,
            is_email_notifications_enabled = is_email_notifications_enabled,
            is_analytics_enabled = is_analytics_enabled,
            should_prompt_effort_on_complete = should_prompt_effort_on_complete,
            max_fresh_sheets_count = max_fresh_sheets_count,
            min_verified_at_days = min_verified_at_days,
            min_api_version = min_api_version,
            code = code,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            archived_at = archived_at,
            blocked_at = blocked_at,
            deleted_at = deleted_at,
        )
    }

    /**
     * Same Project mapping as mapToModel, but from the single-project query, whose row also
     * carries userRole. syncableProjectIds is checked by membership only, so an empty set marks
     * the project as not syncable.
     */
    fun SelectFatProjectById.mapToFatProject(syncableProjectIds: Set<UUID>): FatProject {
        return Project(
            id = id,
            name = name,
            address = address,
            currency = currency,
            time_zone_name = time_zone_name,
            plan_name = plan_name,
            man_power_unit = man_power_unit,
            measurement_unit = measurement_unit,
            is_premium = is_premium,
            is_3d_bim_enabled = is_3d_bim_enabled,
            is_forms_enabled = is_forms_enabled,
            is_location_creation_enabled = is_location_creation_enabled,
            is_pm_enabled = is_pm_enabled,
            is_tasks_enabled = is_tasks_enabled,
            is_task_status_enabled = is_task_status_enabled,
            is_photo_attachments_enabled = is_photo_attachments_enabled,
            is_pts_enabled = is_pts_enabled,
            is_email_notifications_enabled = is_email_notifications_enabled,
            is_analytics_enabled = is_analytics_enabled,
            should_prompt_effort_on_complete = should_prompt_effort_on_complete,
            max_fresh_sheets_count = max_fresh_sheets_count,
            min_verified_at_days = min_verified_at_days,
            min_api_version = min_api_version,
            code = code,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            archived_at = archived_at,
            blocked_at = blocked_at,
            deleted_at = deleted_at,
        ).let { project ->
            FatProject(
                project = project,
                shouldHideSkiddo = !project.isAnalyticsEnabled,
                isSyncable = syncableProjectIds.contains(project.id),
                role = userRole
            )
        }
    }

    /**
     * List-query counterpart of the single-project mapper above; keep both bodies in step, since a
     * difference between them would make one project look different in a list than when opened
     * alone.
     */
    fun SelectFatProjectsForUser.mapToFatProject(syncableProjectIds: Set<UUID>): FatProject {
        return Project(
            id = id,
            name = name,
            address = address,
            currency = currency,
            time_zone_name = time_zone_name,
            plan_name = plan_name,
            man_power_unit = man_power_unit,
            measurement_unit = measurement_unit,
            is_premium = is_premium,
            is_3d_bim_enabled = is_3d_bim_enabled,
            is_forms_enabled = is_forms_enabled,
            is_location_creation_enabled = is_location_creation_enabled,
            is_pm_enabled = is_pm_enabled,
            is_tasks_enabled = is_tasks_enabled,
            is_task_status_enabled = is_task_status_enabled,
            is_photo_attachments_enabled = is_photo_attachments_enabled,
            is_pts_enabled = is_pts_enabled,
            is_email_notifications_enabled = is_email_notifications_enabled,
            is_analytics_enabled = is_analytics_enabled,
            should_prompt_effort_on_complete = should_prompt_effort_on_complete,
            max_fresh_sheets_count = max_fresh_sheets_count,
            min_verified_at_days = min_verified_at_days,
            min_api_version = min_api_version,
            code = code,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            archived_at = archived_at,
            blocked_at = blocked_at,
            deleted_at = deleted_at,
        ).let { project ->
            FatProject(
                project = project,
                shouldHideSkiddo = !project.isAnalyticsEnabled,
                isSyncable = syncableProjectIds.contains(project.id),
                role = userRole
            )
        }
    }
}
