/*
 * Weather section content, which is either a text used when weather is unavailable or a list of
 * condition view models.
 */
package app.content

import app.weather.WeatherConditionViewModel

sealed class WeatherContent {
    data class WeatherUnavailableContent(val text: String) : WeatherContent()
    data class WeatherConditionContent(
        val contentViewModels: List<WeatherConditionViewModel>
    ) : WeatherContent()
}
