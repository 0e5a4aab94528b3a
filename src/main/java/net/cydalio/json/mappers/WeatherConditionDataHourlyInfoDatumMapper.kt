/*
 * Maps one hourly weather entry between JSON and Datum: each private field pairs a Datum property
 * with a JSON key, and create builds the Datum from the values read for those fields.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.WeatherCondition
import net.cydalio.models.WeatherCondition.Data.HourlyInfo.Datum

/**
 * [Mapper] for [WeatherCondition.Data.HourlyInfo.Datum]
 */
class WeatherConditionDataHourlyInfoDatumMapper : Mapper<Datum>() {
    /**
     * Several keys here differ from their property names, such as "time" for unixTimeInSeconds and
     * "temperature" for tempInFahrenheit.
     */
    private val time = field(Datum::unixTimeInSeconds, "time")
    private val icon = field(Datum::icon, "icon")
    private val precipIntensity = field(Datum::precipIntensityInInches, "precipIntensity")
    private val temperature = field(Datum::tempInFahrenheit, "temperature")
    private val humidity = field(Datum::humidity, "humidity")
    private val windSpeed = field(Datum::windSpeedInMph, "windSpeed")
    /**
     * Only this key uses snake_case; the other keys in this mapper are camelCase.
     */
    private val timeHour = field(Datum::timeHour, "time_hour")

    override fun create(value: Value<Datum>) = Datum(
            unixTimeInSeconds = value.of(time),
            icon = value.of(icon),
            precipIntensityInInches = value.of(precipIntensity),
            tempInFahrenheit = value.of(temperature),
            humidity = value.of(humidity),
            windSpeedInMph = value.of(windSpeed),
            timeHour = value.of(timeHour)
    )
}
