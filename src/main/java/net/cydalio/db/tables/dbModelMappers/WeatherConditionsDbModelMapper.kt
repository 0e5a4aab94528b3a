/*
 * Maps a Weather_conditions row to a WeatherCondition model, passing its columns, including data_,
 * in the constructor's positional order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Weather_conditions
import net.cydalio.models.WeatherCondition

object WeatherConditionsDbModelMapper : DbModelMapper<WeatherCondition, Weather_conditions> {

    override fun Weather_conditions.mapToModel() =
        WeatherCondition(id, date, data_, project_id, creator_user_id, last_editor_user_id, created_at, updated_at,
            device_created_at, device_updated_at, deleted_at)

}
