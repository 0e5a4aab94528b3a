/*
 * Maps a Weather_conditions row to a WeatherCondition by copying each column unchanged. The date
 * and the data payload are passed on as stored, with no parsing.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Weather_conditions
import net.cydalio.models.WeatherCondition

object WeatherConditionsDbModelMapper :
    DbModelMapper<WeatherCondition, Weather_conditions> {

    override fun Weather_conditions.mapToModel(): WeatherCondition {
        val dbWeatherCondition = this
        val id = dbWeatherCondition.id
        val date = dbWeatherCondition.date
        val data = dbWeatherCondition.data_
        val projectId = dbWeatherCondition.project_id
        val creatorUserId = dbWeatherCondition.creator_user_id
        val lastEditorUserId = dbWeatherCondition.last_editor_user_id
        val createdAt = dbWeatherCondition.created_at
        val updatedAt = dbWeatherCondition.updated_at
        val deviceCreatedAt = dbWeatherCondition.device_created_at
        val deviceUpdatedAt = dbWeatherCondition.device_updated_at
        val deletedAt = dbWeatherCondition.deleted_at

        // The arguments are positional, so their order must match WeatherCondition's constructor.
        // The creator and last-editor ids, and each pair of timestamps, sit next to each other, so
        // swapping them would compile and silently store wrong values.
        return WeatherCondition(
            id, date, data, projectId, creatorUserId, lastEditorUserId, createdAt, updatedAt,
            deviceCreatedAt, deviceUpdatedAt, deletedAt
        )
    }
}
