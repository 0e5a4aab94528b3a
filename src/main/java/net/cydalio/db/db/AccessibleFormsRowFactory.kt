/*
 * Builds a SelectActiveAccessibleFormsWithUserAndStatusInfoInProject row from 27 column values.
 * The vararg invoke lets it stand where only a FunctionN is accepted, such as the cursor mapper's
 * mapper parameter. It checks the count, casts each value by position and forwards to the typed
 * overload, which calls the row constructor with the same arguments in the same order.
 */
package net.cydalio.db.db

import java.util.UUID

import kotlin.jvm.functions.FunctionN

import net.cydalio.db.local.SelectActiveAccessibleFormsWithUserAndStatusInfoInProject
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions

import org.joda.time.DateTime
import org.joda.time.LocalDate

internal object AccessibleFormsRowFactory : FunctionN<Any?> {
  /**
   * Reports 27, the same count checked in invoke and read by the cursor mapper.
   */
  override val arity: Int get() = 27
  // Generic entry point: unpacks the 27 column values into the typed overload below.
  override fun invoke(vararg parameters: Any?): Any? {
    // A wrong count fails here before any cast. With the right count, a value of the wrong type,
    // or a null in a non-null slot, throws at its cast instead.
    if (parameters.size != 27) throw IllegalArgumentException("Expected 27 arguments")
    // parameters[i] feeds parameter i+1 of the typed overload. For example, parameters[22] must
    // already be an Int and parameters[23] a Boolean, since the cursor mapper converts those from
    // the stored Long.
    return invoke(
        parameters[0] as UUID,
      parameters[1] as Long,
      parameters[2] as Long,
      parameters[3] as DateTime?,
      parameters[4] as DateTime?,
      parameters[5] as DateTime,
      parameters[6] as DateTime,
      parameters[7] as DateTime?,
      parameters[8] as UUID,
      parameters[9] as String,
      parameters[10] as Long?,
      parameters[11] as FormKind,
      parameters[12] as String,
      parameters[13] as UUID,
      parameters[14] as UUID,
      parameters[15] as Long,
      parameters[16] as DateTime?,
      parameters[17] as DateTime?,
      parameters[18] as LocalDate?,
      parameters[19] as ViewEditPermissions?,
      parameters[20] as FormType,
      parameters[21] as String,
      parameters[22] as Int,
      parameters[23] as Boolean,
      parameters[24] as String?,
      parameters[25] as String?,
      parameters[26] as String?
        )
  }

  /**
   * Arguments go to the constructor by position, so reordering these parameters without reordering
   * the constructor call would silently swap same-typed values such as local_id and sync_id.
   */
  fun invoke(
    project_id_: UUID,
    local_id: Long,
    sync_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    version: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    form_template_sync_id: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
    status_name: String,
    status_index: Int,
    has_attachment: Boolean,
    first_assignee_email: String?,
    first_assignee_first_name: String?,
    first_assignee_last_name: String?
  ): SelectActiveAccessibleFormsWithUserAndStatusInfoInProject =
      SelectActiveAccessibleFormsWithUserAndStatusInfoInProject(project_id_,
    local_id,
    sync_id,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at,
    id,
    name,
    version,
    kind,
    checksum,
    form_template_id,
    form_template_form_status_id,
    form_template_sync_id,
    start_at,
    end_at,
    due_date,
    view_edit_permissions,
    type,
    status_name,
    status_index,
    has_attachment,
    first_assignee_email,
    first_assignee_first_name,
    first_assignee_last_name
    )
}
