/*
 * Singleton () -> Mapper<WeatherCondition.Data.HourlyInfo>; each call allocates a fresh
 * WeatherConditionDataHourlyInfoMapper, seen by callers as a Mapper.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.WeatherConditionDataHourlyInfoMapper
import net.cydalio.models.WeatherCondition

internal object WeatherConditionDataHourlyInfoMapperProvider : () -> Mapper<WeatherCondition.Data.HourlyInfo> {
    override fun invoke(): Mapper<WeatherCondition.Data.HourlyInfo> = WeatherConditionDataHourlyInfoMapper()
}
