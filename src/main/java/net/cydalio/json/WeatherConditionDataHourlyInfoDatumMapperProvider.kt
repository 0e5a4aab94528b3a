/*
 * Singleton function object for the innermost WeatherCondition.Data.HourlyInfo.Datum type; every
 * invoke builds a new WeatherConditionDataHourlyInfoDatumMapper, typed only as Mapper.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.WeatherConditionDataHourlyInfoDatumMapper
import net.cydalio.models.WeatherCondition

internal object WeatherConditionDataHourlyInfoDatumMapperProvider : () -> Mapper<WeatherCondition.Data.HourlyInfo.Datum> {
    override fun invoke(): Mapper<WeatherCondition.Data.HourlyInfo.Datum> = WeatherConditionDataHourlyInfoDatumMapper()
}
