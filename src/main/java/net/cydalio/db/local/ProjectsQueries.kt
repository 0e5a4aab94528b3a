/*
 * Declares the operations on the local projects table: deletes by everything or by ids, lookups by
 * project id or user id, an id search by pattern, and three write calls that each take the full
 * column set. Reads return a SQLDelight Query, which runs only when executed through calls such as
 * executeAsList or executeAsOne. Because the interface extends Transacter, a caller can wrap
 * several of these calls in one transaction so that an exception rolls all of them back together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

interface ProjectsQueries : Transacter {
  fun deleteAll()

  /**
   * Takes a whole collection of ids in one call, so a bulk removal does not need a loop of
   * single-row deletes.
   */
  fun deleteByIds(id: Collection<UUID>)

  /**
   * Needs both the user id and the project id, and answers with Long values rather than a Boolean,
   * so the caller has to read the returned number and decide from it.
   */
  fun checkIfProjectIsAccessibleByUser(user_id: Long, id: UUID): Query<Long>

  /**
   * Yields the SelectFatProjectById row type, not the plain Projects row of selectById, so
   * swapping one lookup for the other also changes the mapping the caller needs.
   */
  fun selectFatProjectById(id: UUID): Query<SelectFatProjectById>

  fun selectById(id: UUID): Query<Projects>

  /**
   * Like selectFatProjectById, but filtered by user_id instead of project id, so it can return
   * many rows.
   */
  fun selectFatProjectsForUser(user_id: Long): Query<SelectFatProjectsForUser>

  /**
   * Takes every column by position with id first. Nullable parameters such as address,
   * is_location_creation_enabled, is_task_status_enabled, max_fresh_sheets_count, created_at and
   * updated_at may be stored empty, but device_created_at and device_updated_at must always be
   * given.
   */
  fun insert(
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
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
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
    deleted_at: DateTime?
  )

  /**
   * Has exactly the same parameters in the same order as insert, so switching a call between the
   * two only means changing the method name.
   */
  fun insertOrReplace(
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
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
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
    deleted_at: DateTime?
  )

  /**
   * Limits the search to one user_id and returns only UUIDs, so full rows must be loaded
   * afterwards with selectById or selectFatProjectById.
   */
  fun selectIdsOfProjectsMatchingPattern(user_id: Long, pattern: String): Query<UUID>

  /**
   * Takes id last instead of first as insert does. With positional arguments, a shift of one place
   * binds values to the wrong columns, so named arguments keep each binding correct.
   */
  fun update(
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
    is_email_notifications_enabled: Boolean,
    is_analytics_enabled: Boolean,
    should_prompt_effort_on_complete: Boolean,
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
    id: UUID
  )
}
