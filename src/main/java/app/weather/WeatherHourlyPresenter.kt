/*
 * Builds a short list of labelled weather readings for one hour of the day for a project and sends
 * it to a view. Two callbacks can arrive in either order: one supplies the project and one
 * supplies the weather. Each stores its result and calls rebuildItems, which goes on only once
 * both are present. It then picks the hourly entry for the constructor's hour and formats six
 * rows, in metric units when the project is metric and imperial otherwise. A load failure or a
 * missing entry clears the items and shows an error instead.
 */
package app.weather

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.fields.FieldMessage
import app.items.ItemRenderers
import app.loader.LoadListener
import app.presenter.BasePresenter
import app.presenter.Presenter
import app.presenter.View2
import app.project.presenters.ProjectListener
import app.util.ContextStringProvider
import net.cydalio.app.R
import net.cydalio.app.lib.NumberFormatter
import net.cydalio.app.lib.UnitConversion
import net.cydalio.models.Project
import net.cydalio.models.WeatherCondition
import net.cydalio.models.WeatherCondition.Data.HourlyInfo.Datum.Icon
import net.cydalio.models.lib.FatProject
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

/**
 * timeHour is compared with each hourly entry's timeHour to choose the single entry this presenter
 * displays.
 */
class WeatherHourlyPresenter(view: ViewContract,
                             private val stringProvider: ContextStringProvider,
                             private val uiTimeFormatter: DateTimeFormatter,
                             private val timeHour: Int) : BasePresenter<WeatherHourlyPresenter.ViewContract>(view), ProjectListener, WeatherListener, Presenter<WeatherHourlyPresenter.ViewContract> {

  private var project: Project? = null
  /**
   * Kept apart from weather because a load can finish with a null condition, and that still has to
   * count as loaded.
   */
  private var weatherLoaded: Boolean = false
  private var weather: WeatherCondition? = null
  /**
   * Holds the rows last built; it is replaced as a whole on each rebuild and emptied on error.
   */
  private var items = emptyList<AdapterItem<FieldMessage>>()

  /**
   * Any failure from a listener ends in the same generic error message, whatever the throwable is.
   */
  override fun onError(throwable: Throwable) {
    showLoadError()
  }

  /**
   * A null condition still sets the loaded flag, so rebuildItems reports an error rather than
   * waiting forever.
   */
  override fun onWeatherLoaded(weatherCondition: WeatherCondition?) {
    weatherLoaded = true
    this.weather = weatherCondition
    rebuildItems()
  }

  override fun onProjectFound(fatProject: FatProject) {
    project = fatProject.project
    rebuildItems()
  }

  private fun rebuildItems() {
    // Copied to a local val so the null check smart-casts, since the property is a mutable var.
    val project = project
    if (project == null || !weatherLoaded) {
      return
    }

    // Use the last hourly entry matching the requested hour
    val datum = weather?.data?.hourlyInfo?.data?.lastOrNull { it.timeHour == timeHour }
    // Reached when the weather was null, any nested level was null, or no entry has the requested
    // hour.
    if (datum == null) {
      showLoadError()
      return
    }

    // The view shows the rows in this order.
    items = listOf(createTimeItem(datum), createConditionItem(datum),
        createTemperatureItem(project, datum), createPrecipitationItem(project, datum),
        createHumidityItem(datum), createWindItem(project, datum))

    publishItems()
  }

  private fun createTimeItem(datum: WeatherCondition.Data.HourlyInfo.Datum): AdapterItem<FieldMessage> {
    // Converts seconds to milliseconds for the formatter's instant, so 1_500_000_000 becomes
    // 1_500_000_000_000.
    val time = uiTimeFormatter.print(datum.unixTimeInSeconds * 1000)
    val description = stringProvider.getString(R.string.fw_time)
    return createItem(description, time)
  }

  private fun createConditionItem(datum: WeatherCondition.Data.HourlyInfo.Datum): AdapterItem<FieldMessage> {
    // An unknown or null icon shows "-", the same placeholder the other rows use for missing
    // values.
    val icon = when (datum.icon) {
      Icon.UNKNOWN, null -> "-"
      Icon.CLEAR_DAY -> stringProvider.getString(R.string.fw_wc_clear_day)
      Icon.CLEAR_NIGHT -> stringProvider.getString(R.string.fw_wc_clear_night)
      Icon.RAIN -> stringProvider.getString(R.string.fw_wc_rain)
      Icon.SNOW -> stringProvider.getString(R.string.fw_wc_snow)
      Icon.SLEET -> stringProvider.getString(R.string.fw_wc_sleet)
      Icon.WIND -> stringProvider.getString(R.string.fw_wc_wind)
      Icon.FOG -> stringProvider.getString(R.string.fw_wc_fog)
      Icon.CLOUDY -> stringProvider.getString(R.string.fw_wc_cloudy)
      Icon.PARTLY_CLOUDY_DAY -> stringProvider.getString(R.string.fw_wc_partly_cloudy_day)
      Icon.PARTLY_CLOUDY_NIGHT -> stringProvider.getString(R.string.fw_wc_partly_cloudy_night)
    }
    val description = stringProvider.getString(R.string.fw_condition)
    return createItem(description, icon)
  }

  private fun createTemperatureItem(project: Project, datum: WeatherCondition.Data.HourlyInfo.Datum): AdapterItem<FieldMessage> {
    val temp: String
    // The source value is always Fahrenheit, so only the metric branch converts it.
    val tempInF = datum.tempInFahrenheit
    if (tempInF == null) {
      temp = "-"
    } else {
      when (project.measurementUnit) {
        Project.MeasurementUnit.METRIC -> {
          val f = stringProvider.getString(R.string.fw_degree_celsius_with_value)
          // For example, 68 °F becomes 20 °C and is then inserted into the localized Celsius
          // format string.
          val tempInC = NumberFormatter.roundToWholeString(UnitConversion.fahrenheitToCelsius(tempInF))
          temp = String.format(f, tempInC)
        }
        else -> {
          val f = stringProvider.getString(R.string.fw_degree_fahrenheit_with_value)
          // This shadows the outer Double with its formatted String form.
          val tempInF = NumberFormatter.roundToWholeString(tempInF)
          temp = String.format(f, tempInF)
        }
      }
    }

    val description = stringProvider.getString(R.string.fw_temperature)
    return createItem(description, temp)
  }

  private fun createPrecipitationItem(project: Project, datum: WeatherCondition.Data.HourlyInfo.Datum): AdapterItem<FieldMessage> {
    val precipValue: String
    val precipIntensityInInches = datum.precipIntensityInInches
    if (precipIntensityInInches == null) {
      precipValue = "-"
    } else {
      when (project.measurementUnit) {
        Project.MeasurementUnit.METRIC -> {
          val f = stringProvider.getString(R.string.fw_millimeters_with_value)
          // For example, 0.1 inches per hour converts to 2.54 mm before formatOneDecimal is
          // applied.
          val metricValue = NumberFormatter.formatOneDecimal(UnitConversion.inchesToMillimeters(precipIntensityInInches))
          precipValue = String.format(f, metricValue)
        }
        else -> {
          val f = stringProvider.getString(R.string.fw_inches_with_value)
          val imperialValue = NumberFormatter.formatOneDecimal(precipIntensityInInches)
          precipValue = String.format(f, imperialValue)
        }
      }
    }

    val description = stringProvider.getString(R.string.fw_precipitation)
    return createItem(description, precipValue)
  }

  private fun createHumidityItem(datum: WeatherCondition.Data.HourlyInfo.Datum): AdapterItem<FieldMessage> {
    val humidity: String
    val humidityDecimalPercentage = datum.humidity
    if (humidityDecimalPercentage == null) {
      humidity = "-"
    } else {
      // Humidity arrives as a fraction, so 0.65 is scaled to 65 before formatting and a percent
      // sign is appended.
      humidity = NumberFormatter.formatOneDecimal(humidityDecimalPercentage * 100) + "%"
    }

    val description = stringProvider.getString(R.string.fw_humidity)
    return createItem(description, humidity)
  }

  private fun createWindItem(project: Project, datum: WeatherCondition.Data.HourlyInfo.Datum): AdapterItem<FieldMessage> {
    val wind: String
    val windSpeedInMph = datum.windSpeedInMph
    if (windSpeedInMph == null) {
      wind = "-"
    } else {
      val windInKph: String
      when (project.measurementUnit) {
        Project.MeasurementUnit.METRIC -> {
          val f = stringProvider.getString(R.string.fw_kilometers_per_hour)
          // For example, 10 mph converts to about 16.09 km/h before roundToWholeString is applied.
          windInKph = NumberFormatter.roundToWholeString(UnitConversion.mphToKmh(windSpeedInMph))
          wind = String.format(f, windInKph)
        }
        else -> {
          val f = stringProvider.getString(R.string.fw_miles_per_hour)
          val windInMph = NumberFormatter.roundToWholeString(windSpeedInMph)
          wind = String.format(f, windInMph)
        }
      }
    }

    val description = stringProvider.getString(R.string.fw_wind)
    return createItem(description, wind)
  }

  private fun createItem(info: String, value: String): AdapterItem<FieldMessage> {
    // Each call creates a new random UUID, so row ids change on every rebuild. Every row shares
    // the one companion itemType.
    return AdapterItemImpl(UUID.randomUUID(), FieldMessage.WeatherInputMessage(info, value, false, false, ""), itemType)
  }

  private fun publishItems() {
    view.showItems(items)
  }

  private fun showLoadError() {
    // Emptied so the next publish does not show rows from an earlier successful load next to the
    // error.
    items = emptyList()
    displayError(stringProvider.getString(R.string.fw_could_not_load_weather))
  }

  private fun displayError(error: String) {
    view.showError(error)
  }

  /**
   * With no project, rebuildItems never gets past its guard, so no rows and no error are shown.
   */
  override fun onProjectMissing(projectId: UUID) {
    // Do nothing.
  }

  override fun onCompleted() {
    // Do nothing.
  }

  interface ViewContract : View2 {

    fun showItems(adapterItems: List<AdapterItem<FieldMessage>>)

    fun showError(text: String)
  }

  companion object {

    /**
     * One item type, with its renderers, is shared by every row of every instance.
     */
    private val itemType = ItemInfoImpl<FieldMessage>(ItemRenderers.create(), FieldMessage::class.java)
  }
}
