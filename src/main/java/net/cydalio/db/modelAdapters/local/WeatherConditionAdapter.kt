/*
 * Builds the Weather_conditions column adapters: UUID adapters for the project and row IDs, the
 * date-time adapter for five timestamp columns, a local-date adapter for the date column and an
 * adapter typed to WeatherCondition.Data for the data_ column.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.LocalDateColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Weather_conditions
import net.cydalio.models.WeatherCondition

object WeatherConditionAdapter {
    /**
     * The caller supplies the typed ModelColumnAdapter, so how the data_ column is stored is
     * decided outside this factory.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        localDateColumnAdapter: LocalDateColumnAdapter,
        modelColumnAdapter: ModelColumnAdapter<WeatherCondition.Data>
    ): Weather_conditions.Adapter {
        // Named arguments must match the constructor's parameter names exactly, including the
        // trailing underscore in data_Adapter.
        return Weather_conditions.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            dateAdapter = localDateColumnAdapter,
            data_Adapter = modelColumnAdapter
        )
    }
}
