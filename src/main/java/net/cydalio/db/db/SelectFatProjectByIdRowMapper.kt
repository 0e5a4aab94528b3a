/*
 * Adapts a positional argument array into a typed SelectFatProjectById row. The vararg invoke
 * checks the argument count, casts each slot by index and forwards to the named-parameter invoke.
 * That invoke just calls the SelectFatProjectById constructor in the same order. The cursor
 * mappers build the array, so the slot order here must match the order they fill it.
 */
package net.cydalio.db.db

import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectFatProjectById
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

/**
 * Implemented as FunctionN because Kotlin's fixed-arity function types stop at 22 parameters, and
 * this mapper takes 38.
 */
internal object SelectFatProjectByIdRowMapper : FunctionN<Any> {
  /**
   * Must equal the size check in invoke and the number of parameters of the typed invoke.
   */
  override val arity: Int
    get() = 38

  override fun invoke(vararg __receivers: Any?): Any {
    // Rejects a wrong count up front, instead of failing later with an index error or with values
    // cast into the wrong slots.
    if(__receivers.size != 38) throw IllegalArgumentException("Expected 38 arguments")
    // Each cast throws ClassCastException if a slot holds the wrong type, and nullable casts also
    // accept null. Slot 24 is cast through Number, so either a Long or an Int is accepted: a Long
    // 5 becomes Int 5.
    return invoke(__receivers[0] as UUID, __receivers[1] as String, __receivers[2] as String?,
    __receivers[3] as TargetBackendId, __receivers[4] as String, __receivers[5] as
        String, __receivers[6] as Project.PlanName, __receivers[7] as Project.ManPowerUnit,
    __receivers[8] as Project.MeasurementUnit, __receivers[9] as Boolean, __receivers[10] as Boolean,
    __receivers[11] as Boolean, __receivers[12] as Boolean?, __receivers[13] as Boolean,
    __receivers[14] as Boolean, __receivers[15] as Boolean, __receivers[16] as Boolean,
    __receivers[17] as Boolean?, __receivers[18] as Boolean, __receivers[19] as Boolean,
    __receivers[20] as Boolean, __receivers[21] as Boolean, __receivers[22] as Boolean,
    __receivers[23] as Int?, (__receivers[24] as Number).toInt(), __receivers[25] as String?,
    __receivers[26] as String?, __receivers[27] as String?, __receivers[28] as String?,
    __receivers[29] as DateTime?, __receivers[30] as DateTime?, __receivers[31] as DateTime,
    __receivers[32] as DateTime, __receivers[33] as DateTime?, __receivers[34] as DateTime?,
    __receivers[35] as DateTime?, __receivers[36] as ProjectUserRole, __receivers[37] as
        ProjectUserPmRole?)
  }

  /**
   * Parameters follow the constructor's order. The last two, userRole and pm_role, come from the
   * project_user columns, after the project's own fields.
   */
  public fun invoke(
    id_: UUID,
    name: String,
    description: String?,
    anchor_region: TargetBackendId,
    currency: String,
    time_zone_name: String,
    plan_name: Project.PlanName,
    man_power_unit: Project.ManPowerUnit,
    measurement_unit: Project.MeasurementUnit,
    unassigned_visibility_enabled: Boolean,
    plans_whiteboard_visibility_enabled: Boolean,
    images_whiteboard_visibility_enabled: Boolean,
    plan_versioning_disabled: Boolean?,
    contractor_photo_sharing_enabled: Boolean,
    contractor_sharing_lists_enabled: Boolean,
    contractor_copy_list_enabled: Boolean,
    auto_notify_contractor_with_list_enabled: Boolean,
    flag_id_default_format_disabled: Boolean?,
    strict_mode_status_change_enabled: Boolean,
    read_only_templates_enabled: Boolean,
    only_pm_can_create_cards_or_flag: Boolean,
    limit_move_across_plans_to_pm: Boolean,
    auto_link_photo_enabled: Boolean,
    max_linked_dependencies_per_card: Int?,
    max_flag_id_counter: Int,
    custom_task_tracker: String?,
    contract_driver: String?,
    contract_driver_importance: String?,
    contract_reference: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    archived_at: DateTime?,
    blocked_at: DateTime?,
    deleted_at: DateTime?,
    userRole: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
  ): SelectFatProjectById = SelectFatProjectById(
    id_, 
    name, 
    description, 
    anchor_region, 
    currency, 
    time_zone_name, 
    plan_name, 
    man_power_unit, 
    measurement_unit, 
    unassigned_visibility_enabled, 
    plans_whiteboard_visibility_enabled, 
    images_whiteboard_visibility_enabled, 
    plan_versioning_disabled, 
    contractor_photo_sharing_enabled, 
    contractor_sharing_lists_enabled, 
    contractor_copy_list_enabled, 
    auto_notify_contractor_with_list_enabled, 
    flag_id_default_format_disabled, 
    strict_mode_status_change_enabled, 
    read_only_templates_enabled, 
    only_pm_can_create_cards_or_flag, 
    limit_move_across_plans_to_pm, 
    auto_link_photo_enabled, 
    max_linked_dependencies_per_card, 
    max_flag_id_counter, 
    custom_task_tracker, 
    contract_driver, 
    contract_driver_importance, 
    contract_reference, 
    created_at, 
    updated_at, 
    device_created_at, 
    device_updated_at, 
    archived_at, 
    blocked_at, 
    deleted_at, 
    userRole, 
    pm_role, 
  )
}
