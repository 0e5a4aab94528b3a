/*
 * Holds one project's settings, feature flags and timestamps together with a user's role and
 * optional PM role on that project as a single immutable value. It also renders that value as an
 * indented, one-field-per-line text block.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * As a data class, equals, hashCode, copy and the componentN functions cover every constructor
 * property in declared order, so reordering parameters changes positional destructuring and any
 * call that passes arguments by position. Here device_created_at and device_updated_at must always
 * be given, while created_at, updated_at, userPmRole and the other nullable fields may be absent.
 */
public data class SelectFatProjectsForUser(
  public val id: UUID,
  public val name: String,
  public val address: String?,
  public val anchor_region: TargetBackendId,
  public val currency: String,
  public val time_zone_name: String,
  public val plan_name: Project.PlanName,
  public val man_power_unit: Project.ManPowerUnit,
  public val measurement_unit: Project.MeasurementUnit,
  public val is_premium: Boolean,
  public val is_3d_bim_enabled: Boolean,
  public val is_forms_enabled: Boolean,
  public val is_location_creation_enabled: Boolean?,
  public val is_pm_enabled: Boolean,
  public val is_submittals_enabled: Boolean,
  public val is_specs_enabled: Boolean,
  public val is_tasks_enabled: Boolean,
  public val is_task_status_enabled: Boolean?,
  public val is_photo_attachments_enabled: Boolean,
  public val is_pts_enabled: Boolean,
  public val is_email_notifications_enabled: Boolean,
  public val is_analytics_enabled: Boolean,
  public val should_prompt_effort_on_complete: Boolean,
  public val max_fresh_sheets_count: Int?,
  public val min_verified_at_days: Int,
  public val min_api_version: String?,
  public val code: String?,
  public val label_name: String?,
  public val label_color: String?,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val archived_at: DateTime?,
  public val blocked_at: DateTime?,
  public val deleted_at: DateTime?,
  public val userRole: ProjectUserRole,
  public val userPmRole: ProjectUserPmRole?,
) {
  // This replaces the generated toString, so a new constructor property appears here only if it is
  // added by hand. trimMargin strips each line's leading whitespace through the '|' and drops the
  // blank first and last lines, so the output begins "SelectFatProjectsForUser [" and ends "]". A
  // null field, such as address, prints as the text null.
  public override fun toString(): String = """
  |SelectFatProjectsForUser [
  |  id: $id
  |  name: $name
  |  address: $address
  |  anchor_region: $anchor_region
  |  currency: $currency
  |  time_zone_name: $time_zone_name
  |  plan_name: $plan_name
  |  man_power_unit: $man_power_unit
  |  measurement_unit: $measurement_unit
  |  is_premium: $is_premium
  |  is_3d_bim_enabled: $is_3d_bim_enabled
  |  is_forms_enabled: $is_forms_enabled
  |  is_location_creation_enabled: $is_location_creation_enabled
  |  is_pm_enabled: $is_pm_enabled
  |  is_submittals_enabled: $is_submittals_enabled
  |  is_specs_enabled: $is_specs_enabled
  |  is_tasks_enabled: $is_tasks_enabled
  |  is_task_status_enabled: $is_task_status_enabled
  |  is_photo_attachments_enabled: $is_photo_attachments_enabled
  |  is_pts_enabled: $is_pts_enabled
  |  is_email_notifications_enabled: $is_email_notifications_enabled
  |  is_analytics_enabled: $is_analytics_enabled
  |  should_prompt_effort_on_complete: $should_prompt_effort_on_complete
  |  max_fresh_sheets_count: $max_fresh_sheets_count
  |  min_verified_at_days: $min_verified_at_days
  |  min_api_version: $min_api_version
  |  code: $code
  |  label_name: $label_name
  |  label_color: $label_color
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  archived_at: $archived_at
  |  blocked_at: $blocked_at
  |  deleted_at: $deleted_at
  |  userRole: $userRole
  |  userPmRole: $userPmRole
  |]
  """.trimMargin()
}
