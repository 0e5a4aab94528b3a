/*
 * Holds one row of the local projects table as an immutable value, with columns named in
 * snake_case as they appear in the table and nullable properties for columns that may hold NULL.
 * The nested Adapter carries the ColumnAdapter converters for the non-primitive columns: UUID,
 * TargetBackendId, the Project enums and Joda DateTime. These convert to and from a stored String
 * or Long. Its constructor takes all twelve converters as non-null arguments, so every one must be
 * built before the adapter can exist.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor property, so two
 * rows compare equal only when all columns match, timestamps and flags included.
 */
data class Projects(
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
    val deleted_at: DateTime?
) {
    /**
     * trimMargin strips each line up to and including the leading pipe and drops the blank first
     * and last lines, so output starts at "Projects [" and ends at "]", with one
     * two-space-indented field per line; null columns print as "null".
     */
    override fun toString(): String = """
  |Projects [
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
  |]
  """.trimMargin()


  /**
   * Only columns whose Kotlin type differs from the stored type get a converter here. String
   * columns use String storage and DateTime columns use Long storage, while Boolean, Int and plain
   * String columns need no entry.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val anchor_regionAdapter: ColumnAdapter<TargetBackendId, String>,
    val plan_nameAdapter: ColumnAdapter<Project.PlanName, String>,
    val man_power_unitAdapter: ColumnAdapter<Project.ManPowerUnit, String>,
    val measurement_unitAdapter: ColumnAdapter<Project.MeasurementUnit, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val archived_atAdapter: ColumnAdapter<DateTime, Long>,
    val blocked_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
