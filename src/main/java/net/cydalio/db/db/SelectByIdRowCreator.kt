/*
 * Builds a Form_data_types value from the 21 column values of one row, using the same order and
 * types as SelectAllRowCreator.
 */
package net.cydalio.db.db

import java.util.UUID

import kotlin.jvm.functions.Function21

import net.cydalio.db.local.Form_data_types
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Holds no state, so the single object instance can be shared across calls. The final type
 * parameter, Form_data_types, is what invoke returns.
 */
internal object SelectByIdRowCreator : Function21<UUID, Long, Long, DateTime?, DateTime?, DateTime,
    DateTime, DateTime?, UUID, String, String?, FormDataType.Kind, Boolean, Long?, String?, String?,
    CheckboxState?, String?, LocalDate?, DateTime?, FormDataType.Unit?, Form_data_types> {
  /**
   * Forwards all arguments by position into the Form_data_types constructor. The ninth parameter
   * is named id_ rather than id, but only position counts here, so that value lands in the same
   * constructor position as in SelectAllRowCreator.
   */
  override fun invoke(project_id: UUID, revision: Long, position: Long, createdAt: DateTime?,
      updatedAt: DateTime?, device_created_at: DateTime, device_updated_at: DateTime,
      deletedAt: DateTime?, id_: UUID, name: String, description: String?,
      kind: FormDataType.Kind, enabled: Boolean, sortOrder: Long?, `default`: String?,
      hint: String?, defaultCheckboxValue: CheckboxState?, defaultValue: String?,
      defaultDateValue: LocalDate?, defaultDatetimeValue: DateTime?,
      unit: FormDataType.Unit?) = Form_data_types(project_id, revision, position, createdAt,
          updatedAt, device_created_at, device_updated_at, deletedAt, id_, name, description, kind,
          enabled, sortOrder, `default`, hint, defaultCheckboxValue, defaultValue,
          defaultDateValue, defaultDatetimeValue, unit)
}
