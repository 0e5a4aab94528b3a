/*
 * Singleton supplier of Mapper<WeatherCondition.Data>; every invocation constructs a new
 * WeatherConditionDataMapper instead of caching one.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.WeatherConditionDataMapper
import net.cydalio.models.WeatherCondition

internal object WeatherConditionDataMapperProvider : () -> Mapper<WeatherCondition.Data> {
    override fun invoke(): Mapper<WeatherCondition.Data> = WeatherConditionDataMapper()
}
