/*
 * Singleton () -> Mapper<WeatherCondition>; each invoke returns a newly built
 * WeatherConditionMapper, exposed only as Mapper.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.WeatherConditionMapper
import net.cydalio.models.WeatherCondition

internal object WeatherConditionMapperProvider : () -> Mapper<WeatherCondition> {
    override fun invoke(): Mapper<WeatherCondition> = WeatherConditionMapper()
}
