/*
 * Builds a SelectActiveFormsWithTemplateNameRelatedToTask row object from 23 positional values.
 * The untyped vararg invoke checks the count, casts each slot to the type at that position, and
 * hands the typed values to the typed invoke, which calls the constructor in the same order. Only
 * position links a slot to a field, so reordering either list puts values in the wrong fields or
 * fails a cast.
 */
package net.cydalio.db.db

import kotlin.jvm.functions.FunctionN
import java.util.UUID
import net.cydalio.db.local.SelectActiveFormsWithTemplateNameRelatedToTask
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate

internal object SelectActiveFormsWithTemplateNameRelatedToTaskFactory : FunctionN<Any?> {
  override val arity: Int
    get() = 23

  override fun invoke(vararg values: Any?): SelectActiveFormsWithTemplateNameRelatedToTask {
    // Any other count fails here with IllegalArgumentException before a single cast runs.
    require(values.size == 23) { "Expected 23 arguments" }

    // Slots 1, 2 and 15 pass through Number, so a boxed Int 3 or Long 3 both become 3L. Slot 10
    // must already be a Long or null, and any mismatched slot throws ClassCastException.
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
   * Typed entry point; the arguments go straight to the constructor in declaration order.
   */
  fun invoke(project_id: UUID, version: Long, localVersion: Long, createdAt: DateTime?,
      updatedAt: DateTime?, device_created_at: DateTime, device_updated_at: DateTime, deletedAt:
      DateTime?, id: UUID, name: String, sortOrder: Long?, kind: FormKind, checksum: String,
      form_template_id: UUID, form_template_form_status_id: UUID, position: Long, startAt: DateTime?,
      endAt: DateTime?, dueDate: LocalDate?, permissions: ViewEditPermissions?, type: FormType,
      label: String?, flag: Boolean?): SelectActiveFormsWithTemplateNameRelatedToTask =
      SelectActiveFormsWithTemplateNameRelatedToTask(project_id, version, localVersion, createdAt,
      updatedAt, device_created_at, device_updated_at, deletedAt, id, name, sortOrder, kind, checksum,
      form_template_id, form_template_form_status_id, position, startAt, endAt, dueDate, permissions,
      type, label, flag)
}
