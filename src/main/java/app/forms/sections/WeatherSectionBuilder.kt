/*
 * Turns a project's stored weather condition into the read-only weather section of a form. When a
 * condition exists, its hourly data is cut down to three fixed hours, and each hour becomes a view
 * model with a formatted time and a temperature in the project's unit. When there is no condition,
 * the section instead shows a message chosen from the current network state. The section is never
 * editable and has no description.
 */
package app.forms.sections

import app.content.WeatherContent
import app.form.FormSection2
import app.formatting.WeatherStrings
import app.sync2.NetworkInformation
import app.weather.WeatherConditionViewModel
import net.cydalio.app.features.user.project.forms.form.detail.data.FormSectionType
import net.cydalio.app.lib.NumberFormatter
import net.cydalio.app.lib.UnitConversion
import net.cydalio.models.FormSection
import net.cydalio.models.Project
import net.cydalio.models.WeatherCondition
import org.joda.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

object WeatherSectionBuilder {
    fun buildWeatherSection(
        section: FormSection,
        weatherCondition: WeatherCondition?,
        networkInformation: NetworkInformation,
        projectMeasurementUnit: Project.MeasurementUnit,
        formStringsProvider: WeatherStrings,
        uiTimeFormatter: DateTimeFormatter,
    ): FormSection2.Weather {
        val weatherConditions =
            weatherCondition?.let {
                // hours of the day shown in the section
                val hours = listOf(6, 12, 16)
                // Only data whose timeHour is 6, 12 or 16 is kept, in source order. If none match,
                // the result is an empty list rather than null, so the section still shows
                // condition content rather than the unavailable message.
                weatherCondition.data.hourlyInfo.data
                    .filter { datum -> hours.contains(datum.timeHour) }
                    .map { datum -> formatHourlyDatum(weatherCondition, datum, projectMeasurementUnit, uiTimeFormatter, formStringsProvider) }
            }

        // The fallback runs only when weatherCondition is null.
        val sectionContent: WeatherContent = weatherConditions?.let(WeatherContent::WeatherConditionContent) ?: run {
            // Online but without weather means the project address could not be resolved.
            val invalidAddressAtTime = networkInformation.isConnected()
            val message =
                if (invalidAddressAtTime) {
                    formStringsProvider.invalidProjectAddressMessage
                } else {
                    formStringsProvider.offlineWeatherMessage
                }
            WeatherContent.WeatherUnavailableContent(message)
        }

        return FormSection2.Weather(
            id = section.id,
            type = FormSectionType.Weather,
            name = section.name,
            description = null,
            canEdit = false,
            content = sectionContent,
        )
    }

    private fun formatHourlyDatum(
        weatherCondition: WeatherCondition,
        hourlyDatum: WeatherCondition.Data.HourlyInfo.Datum,
        projectMeasurementUnit: Project.MeasurementUnit,
        uiTimeFormatter: DateTimeFormatter,
        formStringsProvider: WeatherStrings,
    ): WeatherConditionViewModel {
        // The timestamp is converted from seconds to the milliseconds that the Joda formatter
        // expects, so 1,000,000 s becomes 1,000,000,000 ms before printing.
        return WeatherConditionViewModel(
            title = uiTimeFormatter.print(TimeUnit.SECONDS.toMillis(hourlyDatum.unixTimeInSeconds)),
            description =
                when (val temparatureInFahrenheit = hourlyDatum.tempInFahrenheit) {
                    // A missing temperature shows a dash whatever the project unit.
                    null -> "-"
                    else -> {
                        // Only METRIC converts; every other MeasurementUnit value falls through to
                        // the Fahrenheit branch.
                        when (projectMeasurementUnit) {
                            Project.MeasurementUnit.METRIC -> {
                                // The conversion is done on the unrounded Fahrenheit value, and
                                // only the Celsius result is rounded to a whole number.
                                val temperatureInCelsius = NumberFormatter.roundToWholeString(UnitConversion.fahrenheitToCelsius(temparatureInFahrenheit))
                                formStringsProvider.celsiusText(temperatureInCelsius).format()
                            }
                            else -> {
                                val temperatureInFahrenheit = NumberFormatter.roundToWholeString(temparatureInFahrenheit)
                                formStringsProvider.fahrenheitText(temperatureInFahrenheit).format()
                            }
                        }
                    }
                },
            date = weatherCondition.date,
            timeHour = hourlyDatum.timeHour,
            icon = hourlyDatum.icon,
        )
    }
}
