/*
 * Builds the rows of one hour's weather (time, condition, temperature, precipitation, humidity and
 * wind) and passes them to the view. Rows need two inputs that arrive through listener callbacks:
 * the project, from onProjectFound, and the weather, from onWeatherLoaded. They can arrive in
 * either order, and updateItems renders only once both are present. Readings stored in Fahrenheit,
 * inches and mph are converted when the project uses METRIC. A missing reading shows "-", while a
 * missing hour entry or a stream error clears the rows and shows an error text.
 */
package app.weather

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.fields.FieldMessage
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.project.presenters.ProjectListener
import net.cydalio.app.lib.NumberFormatter
import net.cydalio.app.lib.UnitConversion
import net.cydalio.models.Project
import net.cydalio.models.WeatherCondition
import net.cydalio.models.WeatherCondition.Data.HourlyInfo.Datum.Icon.*
import net.cydalio.models.lib.FatProject
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

/**
 * timeHour selects which hourly entry to show, and callback supplies every row label and format
 * string.
 */
class HourlyWeatherPresenter(
  view: View2,
  private val uiTimeFormatter: DateTimeFormatter,
  private val timeHour: Int,
  private val callback: HourlyLabels
) : BasePresenter<HourlyWeatherPresenter.View2>(view), ProjectListener, WeatherListener {

  interface View2 : app.presenter.View2 {

    fun showItems(adapterItems: List<AdapterItem<FieldMessage>>)

    fun showError(text: String)
  }

  interface HourlyLabels {
    val fogLabel: String
    val precipitationLabel: String
    val sleetLabel: String
    val rainLabel: String
    val clearDayLabel: String
    val partlyCloudyNightLabel: String
    val humidityLabel: String
    val imperialPrecipitationFormat: String
    val metricPrecipitationFormat: String
    val timeLabel: String
    val imperialWindFormat: String
    val cloudyLabel: String
    val imperialTemperatureFormat: String
    val windLabel: String
    val clearNightLabel: String
    val partlyCloudyDayLabel: String
    val errorMessage: String
    val iconLabel: String
    val metricTemperatureFormat: String
    val windConditionLabel: String
    val snowLabel: String
    val temperatureLabel: String
    val metricWindFormat: String
  }

  private var project: Project? = null

  /**
   * This is kept apart from weather because onWeatherLoaded may deliver null. After loading, a
   * null weather still reaches the lookup and ends in the error state, while before loading
   * nothing is rendered.
   */
  private var weatherLoaded = false

  private var weather: WeatherCondition? = null

  private var items: List<AdapterItem<FieldMessage>> = listOf()

  private fun updateItems() {
    // Until the project is known, the unit system is unknown, so nothing is built.
    val project = project ?: return

    if (!weatherLoaded) return

    // If several entries share the same timeHour, the last one wins. A null anywhere along the
    // chain leads to the error state.
    val h = weather?.data?.hourlyInfo?.data?.lastOrNull { it.timeHour == timeHour }

    if (h == null) {
      showErrorState()
      return
    }

    // The order of this list is the order the rows are shown in.
    items = listOf(
        timeItem(h),
        iconItem(h),
        temperatureItem(project, h),
        precipitationItem(project, h),
        humidityItem(h),
        windItem(project, h)
    )

    renderItems()
  }

  private fun timeItem(h: WeatherCondition.Data.HourlyInfo.Datum): AdapterItem<FieldMessage> {
    val unix = h.unixTimeInSeconds
    val msg = FieldMessage.WeatherInputMessage(
        callback.timeLabel,
        uiTimeFormatter.print(unix * 1000),
        false,
        false,
        ""
    )
    return createItem(VIEW_TYPE, msg)
  }

  private fun iconItem(h: WeatherCondition.Data.HourlyInfo.Datum):
      AdapterItem<FieldMessage> {
    val icon = h.icon

    // This when has no else branch, so as an expression it must stay exhaustive. UNKNOWN and a
    // null icon both show "-".
    val iconLabel = when (icon) {
      CLEAR_DAY -> callback.clearDayLabel
      CLEAR_NIGHT -> callback.clearNightLabel
      RAIN -> callback.rainLabel
      SNOW -> callback.snowLabel
      SLEET -> callback.sleetLabel
      WIND -> callback.windConditionLabel
      FOG -> callback.fogLabel
      CLOUDY -> callback.cloudyLabel
      PARTLY_CLOUDY_DAY -> callback.partlyCloudyDayLabel
      PARTLY_CLOUDY_NIGHT -> callback.partlyCloudyNightLabel
      UNKNOWN, null -> "-"
    }

    val msg = FieldMessage.WeatherInputMessage(
        callback.iconLabel, iconLabel, false, false, ""
    )
    return createItem(VIEW_TYPE, msg)
  }

  private fun temperatureItem(
    p: Project,
    h: WeatherCondition.Data.HourlyInfo.Datum
  ): AdapterItem<FieldMessage> {

    val temperature = h.tempInFahrenheit
    val temperatureLabel = if (temperature == null) {
      "-"
    } else {
      // Any unit other than METRIC falls to the imperial format. Temperature and wind are rounded
      // to whole numbers, but precipitation keeps one decimal.
      when (p.measurementUnit) {
        Project.MeasurementUnit.METRIC -> callback.metricTemperatureFormat
            .format(
                NumberFormatter.roundToWholeString(
                    UnitConversion.fahrenheitToCelsius(temperature)
                )
            )
        else -> callback.imperialTemperatureFormat
            .format(NumberFormatter.roundToWholeString(temperature))
      }
    }

    val msg = FieldMessage.WeatherInputMessage(
        callback.temperatureLabel, temperatureLabel,
        false, false, ""
    )
    return createItem(VIEW_TYPE, msg)
  }

  private fun precipitationItem(
    p: Project,
    h: WeatherCondition.Data.HourlyInfo.Datum
  ): AdapterItem<FieldMessage> {

    val precipIntensityInInches = h.precipIntensityInInches
    val precipLabel = if (precipIntensityInInches == null) {
      "-"
    } else {
      when (p.measurementUnit) {
        Project.MeasurementUnit.METRIC -> callback.metricPrecipitationFormat
            .format(
                NumberFormatter.formatOneDecimal(
                    UnitConversion.inchesToMillimeters(precipIntensityInInches)
                )
            )
        else -> callback.imperialPrecipitationFormat
            .format(NumberFormatter.formatOneDecimal(precipIntensityInInches))
      }
    }

    val msg = FieldMessage.WeatherInputMessage(
        callback.precipitationLabel, precipLabel,
        false, false, ""
    )
    return createItem(VIEW_TYPE, msg)
  }

  private fun humidityItem(h: WeatherCondition.Data.HourlyInfo.Datum):
      AdapterItem<FieldMessage> {

    val humidity = h.humidity
    val humidityLabel = if (humidity == null) {
      "-"
    } else {
      // Humidity is treated as a fraction, so 0.65 becomes 65 before it is formatted with one
      // decimal and a percent sign.
      NumberFormatter.formatOneDecimal(humidity * 100) + "%"
    }

    val msg = FieldMessage.WeatherInputMessage(
        callback.humidityLabel, humidityLabel,
        false, false, ""
    )
    return createItem(VIEW_TYPE, msg)
  }

  private fun windItem(
    p: Project,
    h: WeatherCondition.Data.HourlyInfo.Datum
  ): AdapterItem<FieldMessage> {

    val windSpeedInMph = h.windSpeedInMph
    val windLabel = if (windSpeedInMph == null) {
      "-"
    } else {
      when (p.measurementUnit) {
        Project.MeasurementUnit.METRIC -> callback.metricWindFormat
            .format(
                NumberFormatter.roundToWholeString(
                    UnitConversion.mphToKmh(windSpeedInMph)
                )
            )
        else -> callback.imperialWindFormat
            .format(NumberFormatter.roundToWholeString(windSpeedInMph))
      }
    }

    val msg = FieldMessage.WeatherInputMessage(
        callback.windLabel, windLabel, false, false, ""
    )
    return createItem(VIEW_TYPE, msg)
  }

  /**
   * Each row gets a fresh random UUID, so rows from a rebuild never share ids with earlier ones.
   * All rows use the single VIEW_TYPE.
   */
  private fun createItem(
    viewType: ItemInfoImpl<FieldMessage>,
    msg: FieldMessage
  ): AdapterItem<FieldMessage> {
    return AdapterItemImpl(
        UUID.randomUUID(),
        msg,
        viewType
    )
  }

  private fun renderItems() {
    view.showItems(items)
  }

  private fun showError(error: String) {
    view.showError(error)
  }

  private fun showErrorState() {
    // Stored rows are dropped, but the view only receives the error text, not an empty list.
    items = listOf()
    showError(callback.errorMessage)
  }

  /**
   * A later call re-renders with the new project's unit system, as long as weather has already
   * loaded.
   */
  override fun onProjectFound(fatProject: FatProject) {
    project = fatProject.project
    updateItems()
  }

  /**
   * The project stays null, so updateItems stays silent until a project is found.
   */
  override fun onProjectMissing(projectId: UUID) {
    // no-op
  }

  override fun onWeatherLoaded(weatherCondition: WeatherCondition?) {
    // The flag is set even for a null condition, so once the project is known the missing data
    // becomes an error instead of silence.
    weatherLoaded = true
    weather = weatherCondition

    updateItems()
  }

  override fun onError(throwable: Throwable) {
    // The error shows at once, whether or not the project has arrived.
    showErrorState()
  }

  override fun onCompleted() {
    // no-op
  }

  companion object {
    /**
     * The view type is created once, when the companion initializes, with an id from
     * ClassTagProvider. Every presenter instance shares it.
     */
    private val VIEW_TYPE =
        ItemInfoImpl<FieldMessage>(ClassTagProvider.nextViewType(), FieldMessage::class.java)

    /**
     * This exposes the shared view type so that an adapter can register the same type the rows
     * carry.
     */
    fun inlineTitleAndDescItemInfo(): ItemInfoImpl<FieldMessage> = HourlyWeatherPresenter.VIEW_TYPE
  }
}
