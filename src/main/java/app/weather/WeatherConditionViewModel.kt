/*
 * Immutable display data for one hourly weather row; a null icon shows no image.
 */
package app.weather

import net.cydalio.models.WeatherCondition
import org.joda.time.LocalDate

data class WeatherConditionViewModel(
    val title: String,
    val description: String,
    val date: LocalDate,
    val timeHour: Int,
    val icon: WeatherCondition.Data.HourlyInfo.Datum.Icon?
)
