/*
 * Turns a keyed object into a WeatherCondition.Data. Each field() call pairs a property with the
 * key beside it, and create() reads those fields back from the Value. The JSON key "hourly" fills
 * the hourlyInfo property.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.WeatherCondition

class WeatherConditionDataMapper : Mapper<WeatherCondition.Data>() {

    private val latitude = field(WeatherCondition.Data::latitude, "latitude")
    private val longitude = field(WeatherCondition.Data::longitude, "longitude")
    private val timezone = field(WeatherCondition.Data::timezone, "timezone")
    private val hourlyInfo = field(WeatherCondition.Data::hourlyInfo, "hourly")

    override fun create(value: Value<WeatherCondition.Data>): WeatherCondition.Data {
        return WeatherCondition.Data(
            (value of latitude).toDouble(),
            (value of longitude).toDouble(),
            value of timezone,
            value of hourlyInfo
        )
    }
}
