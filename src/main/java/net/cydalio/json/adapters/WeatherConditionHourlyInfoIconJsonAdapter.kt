/*
 * Reads and writes the hourly icon enum as JSON strings by passing both directions to one
 * EnumJsonAdapter built at construction. The init block gives it the enum class, a
 * constant-to-name function and a fallback returning UNKNOWN.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Locale
import net.cydalio.models.WeatherCondition

class WeatherConditionHourlyInfoIconJsonAdapter : JsonAdapter<WeatherCondition.Data.HourlyInfo.Datum.Icon>() {

    /**
     * Assigned once in init, so fromJson and toJson share one instance.
     */
    private val delegate: EnumJsonAdapter<WeatherCondition.Data.HourlyInfo.Datum.Icon>

    init {
        val fallback = WeatherCondition.Data.HourlyInfo.Datum.Icon.UNKNOWN
        // Each listed name matches the default rule, e.g. PARTLY_CLOUDY_DAY becomes
        // partly_cloudy_day, then partly-cloudy-day; unlisted constants such as UNKNOWN use only
        // that rule.
        val overrides = mapOf(
            WeatherCondition.Data.HourlyInfo.Datum.Icon.CLEAR_DAY to "clear-day",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.CLEAR_NIGHT to "clear-night",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.RAIN to "rain",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.SNOW to "snow",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.SLEET to "sleet",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.WIND to "wind",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.FOG to "fog",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.CLOUDY to "cloudy",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.PARTLY_CLOUDY_DAY to "partly-cloudy-day",
            WeatherCondition.Data.HourlyInfo.Datum.Icon.PARTLY_CLOUDY_NIGHT to "partly-cloudy-night"
        )
        // Locale.US keeps lowercasing independent of the device locale.
        delegate = EnumJsonAdapter(
            WeatherCondition.Data.HourlyInfo.Datum.Icon::class.java,
            // Names without an explicit override default to lower-case with dashes
            { overrides[it] ?: it.name.lowercase(Locale.US).replace('_', '-') },
            // Any unrecognised name reads as UNKNOWN
            { fallback }
        )
    }

    override fun fromJson(reader: JsonReader): WeatherCondition.Data.HourlyInfo.Datum.Icon? = delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: WeatherCondition.Data.HourlyInfo.Datum.Icon?) =
        delegate.toJson(writer, value)
}
