/*
 * Creates a SelectActiveFormsWithTemplateNames row from 23 values given by position. The vararg
 * invoke rejects a wrong count, casts every slot to its expected type, and forwards to the typed
 * invoke, which passes the values to the constructor unchanged and in order. Moving a slot in
 * either list shifts data into the wrong field or triggers a cast failure.
 */
package net.cydalio.db.db

import kotlin.jvm.functions.FunctionN
import java.util.UUID
import net.cydalio.db.local.SelectActiveFormsWithTemplateNames
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate

internal object SelectActiveFormsWithTemplateNamesFactory : FunctionN<Any?> {
  override val arity: Int
    get() = 23

  override fun invoke(vararg values: Any?): SelectActiveFormsWithTemplateNames {
    // A mismatched argument count stops here with IllegalArgumentException.
    require(values.size == 23) { "Expected 23 arguments" }

    // Slots 1, 2 and 15 accept any Number and convert with toLong, for example Int 7 becomes 7L.
    // Slot 10 needs a Long or null as is, and any wrong type throws ClassCastException.
    return invoke(values[0] as UUID,
        (values[1] as Number).toLong(),
        (values[2] as Number).toLong(),
        values[3] as DateTime?,
        values[4] as DateTime?,
        values[5] as DateTime,
        values[6] as DateTime,
        values[7] as DateTime?,
        values[8] as UUID,
        values[9] as String,
        values[10] as Long?,
        values[11] as FormKind,
        values[12] as String,
        values[13] as UUID,
        values[14] as UUID,
        (values[15] as Number).toLong(),
        values[16] as DateTime?,
        values[17] as DateTime?,
        values[18] as LocalDate?,
        values[19] as ViewEditPermissions?,
        values[20] as FormType,
        values[21] as String?,
        values[22] as Boolean?)
  }

  /**
   * Typed overload; project_id_ fills the constructor's first parameter.
   */
  fun invoke(project_id_: UUID, version: Long, localVersion: Long, createdAt: DateTime?,
      updatedAt: DateTime?, device_created_at: DateTime, device_updated_at: DateTime, deletedAt:
      DateTime?, id: UUID, name: String, sortOrder: Long?, kind: FormKind, checksum: String,
      form_template_id: UUID, form_template_form_status_id: UUID, position: Long, startAt: DateTime?,
      endAt: DateTime?, dueDate: LocalDate?, permissions: ViewEditPermissions?, type: FormType,
      label: String?, flag: Boolean?): SelectActiveFormsWithTemplateNames =
      SelectActiveFormsWithTemplateNames(project_id_, version, localVersion, createdAt, updatedAt,
      device_created_at, device_updated_at, deletedAt, id, name, sortOrder, kind, checksum,
      form_template_id, form_template_form_status_id, position, startAt, endAt, dueDate, permissions,
      type, label, flag)
}
