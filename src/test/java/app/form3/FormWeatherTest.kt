package app.form3

import app.forms3.SeedInput
import app.forms3.find
import app.forms3.tap
import app.sync2.SignedInHome
import app.weather.WeatherDetailController
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFormTemplate

/**
 * A form's weather record: for the form's date the synced weather conditions show at 6, 12 and 16 o'clock, and a
 * tapped hour opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FormWeatherTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun weatherOfTheFormsDayShowsByHour() {
        val day = 1715904000L // 2024-05-17T00:00Z
        lateinit var id: UUID
        val home = SignedInHome(server) {
            server.addRow(project, "weather_conditions", mapOf("date" to "2024-05-17", "creator_user_id" to me, "last_editor_user_id" to me,
                "data" to mapOf("latitude" to 52.5, "longitude" to 13.4, "timezone" to "UTC", "hourly" to mapOf("summary" to "Windy",
                    "data" to listOf(6, 9, 12, 16).map { h -> mapOf("time" to day + h * 3600, "icon" to "wind", "precipIntensity" to 0.0,
                        "temperature" to 50.0 + h, "humidity" to h / 100.0, "windSpeed" to 20.0, "time_hour" to h) }))))
            id = server.seedFormTemplate(project, me, listOf(SeedInput("Weather", kind = "weather"))).form("North wing", startAt = "2024-05-17T12:00:00.000Z")
        }
        val form = openForm(home, id, "North wing")
        for (hour in listOf("06:00", "12:00", "16:00")) home.waitFor { form.view?.let { find(it, "2024-05-17 $hour") } }
        home.waitFor { form.view?.takeIf { find(it, "2024-05-17 09:00") == null } }

        tap(find(form.view!!, "2024-05-17 12:00")!!)
        val details = home.waitFor { home.router.backstack.lastOrNull()?.controller as? WeatherDetailController }
        home.waitFor { details.view?.let { find(it, "12.0%") } }
    }
}
