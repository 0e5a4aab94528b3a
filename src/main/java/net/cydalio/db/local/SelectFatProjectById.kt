/*
 * Holds one project's settings, feature flags and timestamps as an immutable record, together with
 * a user's role and optional PM role on that project. Being a data class, equals, hashCode and
 * copy are generated from every constructor property, while toString is replaced with a multi-line
 * form. The class only carries values and runs no checks.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * The snake_case property names are used as they stand. Nullable types such as created_at,
 * archived_at, max_fresh_sheets_count and userPmRole allow absent values. device_created_at,
 * device_updated_at and all flags except is_location_creation_enabled and is_task_status_enabled
 * must be present.
 */
data class SelectFatProjectById(
    val id: UUID,
    val name: String,
    val address: String?,
    val anchor_region: TargetBackendId,
    val currency: String,
    val time_zone_name: String,
    val plan_name: Project.PlanName,
    val man_power_unit: Project.ManPowerUnit,
    val measurement_unit: Project.MeasurementUnit,
    val is_premium: Boolean,
    val is_3d_bim_enabled: Boolean,
    val is_forms_enabled: Boolean,
    val is_location_creation_enabled: Boolean?,
    val is_pm_enabled: Boolean,
    val is_submittals_enabled: Boolean,
    val is_specs_enabled: Boolean,
    val is_tasks_enabled: Boolean,
    val is_task_status_enabled: Boolean?,
    val is_photo_attachments_enabled: Boolean,
    val is_pts_enabled: Boolean,
    val is_email_notifications_enabled: Boolean,
    val is_analytics_enabled: Boolean,
    val should_prompt_effort_on_complete: Boolean,
    val max_fresh_sheets_count: Int?,
    val min_verified_at_days: Int,
    val min_api_version: String?,
    val code: String?,
    val label_name: String?,
    val label_color: String?,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val archived_at: DateTime?,
    val blocked_at: DateTime?,
    val deleted_at: DateTime?,
    val userRole: ProjectUserRole,
    val userPmRole: ProjectUserPmRole?
) {
    /**
     * Replaces the generated one-line form with one property per line inside brackets. trimMargin
     * strips each line's leading whitespace up to and including the first '|'. It also drops the
     * blank first and last lines, so '   |  id: $id' renders as '  id: ' followed by the UUID.
     * Null properties print as 'null'.
     */
    override fun toString(): String = """
  |SelectFatProjectById [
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
