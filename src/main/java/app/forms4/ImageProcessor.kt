package app.forms4

import net.cydalio.models.WeatherCondition

/**
 * The weather condition loaded for a form, or null when it has none.
 */
data class ImageProcessor(val value: WeatherCondition?)
