/*
 * Binds every value of a project update to a SqlPreparedStatement, acting as a Function1 that the
 * query implementation can hand to statement execution. Indexes 1 to 35 carry the new column
 * values in a fixed order, and index 36 carries the id. Enum-like values, the region, the
 * timestamps and the UUID are encoded through the adapters on impl.database.projectsAdapter.
 * Booleans become 1L or 0L, and nullable values bind as null. The constructor takes its parameters
 * in a different order from the binding order, with impl third and id last, so callers must pass
 * them by that order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId

import org.joda.time.DateTime

/**
 * Binds the parameters of the project update statement; the id goes last, into the WHERE clause.
 */
internal class ProjectsQueriesImplUpdateLambda(

  private val name: String,

  private val address: String?,

  private val impl: ProjectsQueriesImpl,

  private val anchor_region: TargetBackendId,

  private val currency: String,

  private val time_zone_name: String,

  private val plan_name: Project.PlanName,

  private val man_power_unit: Project.ManPowerUnit,

  private val measurement_unit: Project.MeasurementUnit,

  private val is_premium: Boolean,

  private val is_3d_bim_enabled: Boolean,

  private val is_forms_enabled: Boolean,

  private val is_location_creation_enabled: Boolean?,

  private val is_pm_enabled: Boolean,

  private val is_submittals_enabled: Boolean,

  private val is_specs_enabled: Boolean,

  private val is_tasks_enabled: Boolean,

  private val is_task_status_enabled: Boolean?,

  private val is_photo_attachments_enabled: Boolean,

  private val is_pts_enabled: Boolean,

  private val is_email_notifications_enabled: Boolean,

  private val is_analytics_enabled: Boolean,

  private val should_prompt_effort_on_complete: Boolean,

  private val max_fresh_sheets_count: Int?,

  private val min_verified_at_days: Int,

  private val min_api_version: String?,

  private val code: String?,

  private val label_name: String?,

  private val label_color: String?,

  private val created_at: DateTime?,

  private val updated_at: DateTime?,

  private val device_created_at: DateTime,

  private val device_updated_at: DateTime,

  private val archived_at: DateTime?,

  private val blocked_at: DateTime?,

  private val deleted_at: DateTime?,

  private val id: UUID
) : Function1<SqlPreparedStatement, Unit> {
  // Each index must match its placeholder position in the update SQL. Swapping two binds of the
  // same type still compiles but writes values to the wrong columns.
  override fun invoke(obj: SqlPreparedStatement): Unit {
    obj.bindString(1, name)
    obj.bindString(2, address)
    // The region is stored as a string produced by its adapter rather than bound directly.
    obj.bindString(3, impl.database.projectsAdapter.anchor_regionAdapter.encode(anchor_region))
    obj.bindString(4, currency)
    obj.bindString(5, time_zone_name)
    obj.bindString(6, impl.database.projectsAdapter.plan_nameAdapter.encode(plan_name))
    obj.bindString(7, impl.database.projectsAdapter.man_power_unitAdapter.encode(man_power_unit))
    obj.bindString(8, impl.database.projectsAdapter.measurement_unitAdapter.encode(measurement_unit))
    // A non-null Boolean is stored as an integer, so true binds 1L and false binds 0L.
    obj.bindLong(9, if (is_premium) 1L else 0L)
    obj.bindLong(10, if (is_3d_bim_enabled) 1L else 0L)
    obj.bindLong(11, if (is_forms_enabled) 1L else 0L)
    // A nullable Boolean keeps three states: true binds 1L, false binds 0L, and null binds a null,
    // leaving the column empty.
    obj.bindLong(12, 
    		if (is_location_creation_enabled != null) {
    			if (is_location_creation_enabled) 1L else 0L
    		} else {
    			null
    		}
    )
    obj.bindLong(13, if (is_pm_enabled) 1L else 0L)
    obj.bindLong(14, if (is_submittals_enabled) 1L else 0L)
    obj.bindLong(15, if (is_specs_enabled) 1L else 0L)
    obj.bindLong(16, if (is_tasks_enabled) 1L else 0L)
    obj.bindLong(17, 
    		if (is_task_status_enabled != null) {
    			if (is_task_status_enabled) 1L else 0L
    		} else {
    			null
    		}
    )
    obj.bindLong(18, if (is_photo_attachments_enabled) 1L else 0L)
    obj.bindLong(19, if (is_pts_enabled) 1L else 0L)
    obj.bindLong(20, if (is_email_notifications_enabled) 1L else 0L)
    obj.bindLong(21, if (is_analytics_enabled) 1L else 0L)
    obj.bindLong(22, if (should_prompt_effort_on_complete) 1L else 0L)
    // The Int is widened to Long when present, so 50 binds 50L, and null stays null.
    obj.bindLong(23, if (max_fresh_sheets_count != null) {
          max_fresh_sheets_count.toLong()} else {
          null}
    )
    // Required column, always widened and bound.
    obj.bindLong(24, min_verified_at_days.toLong())
    // Nullable strings bind as they are, and a null value binds null.
    obj.bindString(25, min_api_version)
    obj.bindString(26, code)
    obj.bindString(27, label_name)
    obj.bindString(28, label_color)
    // ?.let calls the adapter only for a present timestamp, so a null created_at binds null
    // without being encoded.
    obj.bindLong(29, created_at?.let{impl.database.projectsAdapter.created_atAdapter.encode(it)})
    obj.bindLong(30, updated_at?.let{impl.database.projectsAdapter.updated_atAdapter.encode(it)})
    // Device timestamps are non-null, so they are always encoded to Long.
    obj.bindLong(31, impl.database.projectsAdapter.device_created_atAdapter.encode(device_created_at))
    obj.bindLong(32, impl.database.projectsAdapter.device_updated_atAdapter.encode(device_updated_at))
    obj.bindLong(33, archived_at?.let{impl.database.projectsAdapter.archived_atAdapter.encode(it)})
    obj.bindLong(34, blocked_at?.let{impl.database.projectsAdapter.blocked_atAdapter.encode(it)})
    obj.bindLong(35, deleted_at?.let{impl.database.projectsAdapter.deleted_atAdapter.encode(it)})
    // The id binds last, filling the WHERE placeholder that selects the row to update, and is
    // encoded to a string by idAdapter.
    obj.bindString(36, impl.database.projectsAdapter.idAdapter.encode(id))
  }
}
