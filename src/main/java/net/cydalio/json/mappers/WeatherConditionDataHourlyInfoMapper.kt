/*
 * Maps the hourly weather block between JSON and HourlyInfo by pairing its summary and data
 * properties with same-named JSON keys, then building the object from both values in create.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.WeatherCondition
import net.cydalio.models.WeatherCondition.Data.HourlyInfo

/**
 * [Mapper] for [WeatherCondition.Data.HourlyInfo]
 */
class WeatherConditionDataHourlyInfoMapper : Mapper<HourlyInfo>() {
    private val summary = field(HourlyInfo::summary, "summary")
    private val data = field(HourlyInfo::data, "data")

    override fun create(value: Value<HourlyInfo>) = HourlyInfo(
            summary = value.of(summary),
            data = value.of(data)
    )
}
