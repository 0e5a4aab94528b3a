package app.items

import app.presenters.ClassTagProvider

/**
 * Hands out view types for item infos (written from its caller, WeatherHourlyPresenter); each
 * create() gives a new one from the shared counter of ClassTagProvider.
 */
object ItemRenderers {
    fun create(): Int = ClassTagProvider.nextViewType()
}
