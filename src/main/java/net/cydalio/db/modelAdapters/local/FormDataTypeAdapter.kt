/*
 * Builds the adapter set for form data type rows, mapping each column by name from six
 * caller-supplied column adapters.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.LocalDateColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_data_types
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType

internal object FormDataTypeAdapter {
  /**
   * Each of the three default value columns uses a different adapter: the checkbox default the
   * CheckboxState enum adapter, the date default the local date adapter, and the date-time default
   * the same date-time adapter that serves the five record timestamps; kind and unit get their own
   * enum adapters.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    localDateColumnAdapter: LocalDateColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    checkBoxStateColumnAdapter: EnumColumnAdapter<CheckboxState>,
    kindColumnAdapter: EnumColumnAdapter<FormDataType.Kind>,
    unitColumnAdapter: EnumColumnAdapter<FormDataType.Unit>
  ) = Form_data_types.Adapter(
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    idAdapter = uuidColumnAdapter,
    kindAdapter = kindColumnAdapter,
    default_checkbox_valueAdapter = checkBoxStateColumnAdapter,
    default_date_valueAdapter = localDateColumnAdapter,
    default_datetime_valueAdapter = dateTimeColumnAdapter,
    unitAdapter = unitColumnAdapter
  )
}
