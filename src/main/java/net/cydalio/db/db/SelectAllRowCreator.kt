/*
 * Packs the 21 decoded values of one form_data_types row into a Form_data_types object. Its
 * parameter types match the mapper lambda of SelectAllCursorMapper, so it can serve as that mapper
 * with T as Form_data_types.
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
 * A stateless singleton, so one shared instance serves every call. Its first 21 type parameters
 * follow the column order read by SelectAllCursorMapper, and the last is the result type.
 */
internal object SelectAllRowCreator : Function21<UUID, Long, Long, DateTime?, DateTime?,
    DateTime, DateTime, DateTime?, UUID, String, String?, FormDataType.Kind, Boolean,
    Long?, String?, String?, CheckboxState?, String?, LocalDate?, DateTime?,
    FormDataType.Unit?, Form_data_types> {
  /**
   * Passes every argument straight through, in the same order and without checks or conversions.
   * Any change to the Form_data_types constructor's parameter order must be mirrored here.
   */
  override fun invoke(project_id: UUID, revision: Long, position: Long, createdAt: DateTime?,
      updatedAt: DateTime?, device_created_at: DateTime, device_updated_at: DateTime,
      deletedAt: DateTime?, id: UUID, name: String, description: String?,
      kind: FormDataType.Kind, enabled: Boolean, sortOrder: Long?, `default`: String?,
      hint: String?, defaultCheckboxValue: CheckboxState?, defaultValue: String?,
      defaultDateValue: LocalDate?, defaultDatetimeValue: DateTime?,
      unit: FormDataType.Unit?) = Form_data_types(project_id, revision, position, createdAt,
          updatedAt, device_created_at, device_updated_at, deletedAt, id, name, description, kind,
          enabled, sortOrder, `default`, hint, defaultCheckboxValue, defaultValue,
          defaultDateValue, defaultDatetimeValue, unit)
}
