/*
 * Builds a WeatherCondition from its own id, date and data keys. The project id, the user ids and
 * the timestamps come from fields that create() reads through members inherited from
 * BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.WeatherCondition

class WeatherConditionMapper : BaseProjectResourceMapper<WeatherCondition>() {

    private val id = field(WeatherCondition::id, "id")
    private val date = field(WeatherCondition::date, "date")
    private val data = field(WeatherCondition::data, "data")

    /**
     * The arguments are positional and must match the WeatherCondition constructor order. The
     * creator and last-editor user ids go through toLong() before they are passed in.
     */
    override fun create(value: Value<WeatherCondition>): WeatherCondition {
        return WeatherCondition(
            value of id,
            value of date,
            value of data,
            value of projectId,
            (value of creatorUserId).toLong(),
            (value of lastEditorUserId).toLong(),
            value of createdAt,
            value of updatedAt,
            value of deviceCreatedAt,
            value of deviceUpdatedAt,
            value of deletedAt
        )
    }
}
