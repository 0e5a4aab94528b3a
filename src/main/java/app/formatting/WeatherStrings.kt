/*
 * Supplies weather and form-details display text from string resources. The temperature methods
 * insert the given value into a formatted resource, and each property reads its resource again on
 * every access instead of caching it.
 */
package app.formatting

import app.util.StringResources
import net.cydalio.app.R

class WeatherStrings(private val provider: StringResources) {
    /**
     * The temperature arrives as text and is inserted as is; no unit conversion happens here.
     */
    fun celsiusText(temperature: String): String {
        return provider.getFormattedString(R.string.fw_degree_celsius_with_value, temperature)
    }

    fun fahrenheitText(temperature: String): String {
        return provider.getFormattedString(R.string.fw_degree_fahrenheit_with_value, temperature)
    }

    val formDetailsTitle: String
        get() = provider.getString(R.string.fw_form_details_title)

    val formDetailsSubtitle: String
        get() = provider.getString(R.string.fw_form_details_subtitle)

    val invalidProjectAddressMessage: String
        get() = provider.getString(R.string.fw_weather_unavailable_due_to_invalid_project_address)

    val offlineWeatherMessage: String
        get() = provider.getString(R.string.fw_weather_unavailable_due_to_offline)
}
