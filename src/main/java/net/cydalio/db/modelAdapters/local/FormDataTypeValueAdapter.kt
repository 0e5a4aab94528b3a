/*
 * Assembles the column adapter set for form_data_type_values by pairing each typed column with a
 * converter the caller passes in. Ids and foreign keys share one UUID adapter. Every timestamp,
 * hidden_at included, shares the date-time adapter, and checkbox_value goes through the
 * CheckboxState enum adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.LocalDateColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_data_type_values
import net.cydalio.models.CheckboxState

object FormDataTypeValueAdapter {
    fun create(
        checkboxStateColumnAdapter: EnumColumnAdapter<CheckboxState>,
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        localDateColumnAdapter: LocalDateColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_data_type_values.Adapter {
        // date_value goes through the LocalDate adapter and datetime_value through the date-time
        // adapter. This keeps a day-only value apart from a full timestamp, so the two adapters
        // must not be swapped.
        return Form_data_type_values.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            hidden_atAdapter = dateTimeColumnAdapter,
            checkbox_valueAdapter = checkboxStateColumnAdapter,
            date_valueAdapter = localDateColumnAdapter,
            datetime_valueAdapter = dateTimeColumnAdapter,
            form_data_type_idAdapter = uuidColumnAdapter
        )
    }
}
