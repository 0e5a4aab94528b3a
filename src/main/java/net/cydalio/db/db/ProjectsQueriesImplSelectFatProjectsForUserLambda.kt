/*
 * Builds a SelectFatProjectsForUser from one row's column values by passing every argument
 * straight to its constructor, in the order received and with no conversion or checks. Nullable
 * columns such as address, the optional timestamps and pm_role stay null in the result.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.SelectFatProjectsForUser
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * Maps the columns of a fat-projects-for-user row into a [SelectFatProjectsForUser].
 */
internal object ProjectsQueriesImplSelectFatProjectsForUserLambda {
  /**
   * Declared as operator invoke so the object can be called like a function with one row's values.
   * Arguments are positional, so this parameter order must match the constructor's order. Many
   * neighbours share a type (Booleans, DateTimes), so a reordering would still compile but would
   * silently put values in the wrong fields.
   */
  operator fun invoke(
    id: UUID,
    name: String,
    address: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    is_premium: Boolean,
    is_3d_bim_enabled: Boolean,
    is_forms_enabled: Boolean,
    is_location_creation_enabled: Boolean?,
    is_pm_enabled: Boolean,
    is_submittals_enabled: Boolean,
    is_specs_enabled: Boolean,
    is_tasks_enabled: Boolean,
    is_task_status_enabled: Boolean?,
    is_photo_attachments_enabled: Boolean,
    is_pts_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    max_fresh_sheets_count: Int?,
    min_verified_at_days: Int,
    min_api_version: String?,
    code: String?,
    label_name: String?,
    label_color: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?,
    userRole: ProjectUserRole,
    pm_role: ProjectUserPmRole?
  ): SelectFatProjectsForUser = SelectFatProjectsForUser(
    id,
    name,
    address,
    anchor_region,
    currency,
    time_zone_name,
    plan_name,
    man_power_unit,
    measurement_unit,
    is_premium,
    is_3d_bim_enabled,
    is_forms_enabled,
    is_location_creation_enabled,
    is_pm_enabled,
    is_submittals_enabled,
    is_specs_enabled,
    is_tasks_enabled,
    is_task_status_enabled,
    is_photo_attachments_enabled,
    is_pts_enabled,
    should_prompt_effort_on_complete,
    is_email_notifications_enabled,
    is_analytics_enabled,
    max_fresh_sheets_count,
    min_verified_at_days,
    min_api_version,
    code,
    label_name,
    label_color,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    archived_at,
    blocked_at,
    deleted_at,
    userRole,
    pm_role
  )
}
