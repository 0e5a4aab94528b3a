package app.weather

import net.cydalio.models.WeatherCondition

/**
 * Receives updates about the state of the weather conditions whenever a request to
 * load weather conditions occurs
 */
interface WeatherListener {
    /**
     * Called whenever an error occurs while loading weather conditions.
     */
    fun onError(error: Throwable)

    /**
     * Called whenever weather data is loaded.
     */
    fun onWeatherLoaded(result: WeatherCondition?)

    /**
     * Called whenever all of the weather data has been delivered.
     */
    fun onCompleted()
}
