/*
 * Builds and drives a screen that shows one project's weather for a single date and hour inside a
 * refreshable list. The constructor reads its arguments back from a Bundle that newInstance
 * filled, using the same keys. When the UI attaches, swipe-to-refresh is set up, then a
 * WeatherDetailView is built and given to an HourlyWeatherPresenter. That presenter gets a project
 * subscriber and a weather condition loader as listeners. The controller also passes itself to the
 * presenter as the HourlyLabels source, so every label and unit format the presenter needs comes
 * from the string resources here.
 */
package app.weather

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.ui.hyperlink.RefreshableListScreen
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import org.joda.time.LocalDate
import java.lang.ref.WeakReference
import java.util.UUID

class WeatherDetailController : UiController<WeatherDetailController.AppBarIconSource, RefreshableListScreen>, HourlyWeatherPresenter.HourlyLabels {
    interface AppBarIconSource {

        val appBarIconManager: ToolbarActions
    }


    override val projectId: UUID
    private val date: LocalDate
    private val timeHour: Int
    private val formTemplateName: String
    private val formSequenceNumber: Long?

    @Suppress("unused")
    constructor(args: Bundle) : super(AppBarIconSource::class, args) {
        // The `!!` throws if the Bundle gives back no project id, so the controller can only be
        // built from arguments that newInstance wrote.
        this.projectId = BundleHelper.instance.getUuid(args, projectIdKey)!!
        // The date is stored as a Serializable and cast back to LocalDate; a missing value throws.
        this.date = BundleHelper.instance.getSerializable(args, dateIdKey)!! as LocalDate
        this.timeHour = BundleHelper.instance.getInt(args, timeHourIdKey)
        this.formTemplateName = BundleHelper.instance.getString(args, formTemplateNameKey)!!
        // newInstance stores the sequence number as text, so null can travel as an absent string.
        // For example, 12L is written as "12" and parsed back to 12; absent or non-numeric text
        // yields null.
        this.formSequenceNumber = BundleHelper.instance.getString(args, formSequenceNumberKey)?.toLongOrNull()
    }

    override fun onUiAttached(ui: RefreshableListScreen) {
        setupSwipeRefresh(ui.swipeToRefresh)

        // The view is built first because the presenter takes it as a constructor argument.
        addPresenter(createPresenter(createView(ui)))
    }


    private fun createView(ui: RefreshableListScreen): WeatherDetailView {
        // When no host is attached, toolbar actions go to the no-op callbacks instead of failing.
        return WeatherDetailView(formTemplateName, formSequenceNumber, ui, (host?.appBarIconManager ?: NoOpToolbarCallbacks.instance), appComponent())
    }

    private fun createPresenter(mvpView: WeatherDetailView): HourlyWeatherPresenter {
        // Passing `this` as the last argument makes the controller the HourlyLabels source, so
        // labels are resolved from resources whenever the presenter reads them.
        val presenter = HourlyWeatherPresenter(
                mvpView,
                appComponent().syncManager.timeFormatter,
                timeHour,
                this)

        // Both listeners keep the presenter only through a WeakReference, so they do not hold it
        // in memory on their own.
        presenter.addListener(ProjectSubscriber(
                projectId,
                logger(),
                WeakReference(presenter)))


        // Loads weather conditions for the stored date and project from the weather condition DAO.
        // It uses a database scheduler built from the file uploader and the configured main
        // thread.
        presenter.addListener(WeatherConditionLoader(
                date,
                projectId,
                daos().weatherConditionDao,
                logger(),
                QueryListenerFactory.instance.createDbScheduler(fileUploader()),
                config().mainThread(),
                WeakReference(presenter)))


        return presenter
    }

    override fun createUi(): RefreshableListScreen {
        return RefreshableListScreen()
    }


    override val controllerName: String
        get() = "WeatherDetailController"


    /**
     * Each label getter calls localizedString on every read; nothing is cached.
     */
    override val temperatureLabel: String get() {
        return localizedString(R.string.fw_temperature)
    }

    override val windLabel: String get() {
        return localizedString(R.string.fw_wind)
    }

    override val precipitationLabel: String get() {
        return localizedString(R.string.fw_precipitation)
    }

    override val humidityLabel: String get() {
        return localizedString(R.string.fw_humidity)
    }

    override val iconLabel: String get() {
        return localizedString(R.string.fw_condition)
    }

    override val timeLabel: String get() {
        return localizedString(R.string.fw_time)
    }


    /**
     * Each measured quantity has both a metric and an imperial format, so the presenter can format
     * values in either system.
     */
    override val metricTemperatureFormat: String get() {
        return localizedString(R.string.fw_degree_celsius_with_value)
    }

    override val imperialTemperatureFormat: String get() {
        return localizedString(R.string.fw_degree_fahrenheit_with_value)
    }


    override val metricWindFormat: String get() {
        return localizedString(R.string.fw_kilometers_per_hour)
    }

    override val imperialWindFormat: String get() {
        return localizedString(R.string.fw_miles_per_hour)
    }


    override val metricPrecipitationFormat: String get() {
        return localizedString(R.string.fw_millimeters_with_value)
    }

    override val imperialPrecipitationFormat: String get() {
        return localizedString(R.string.fw_inches_with_value)
    }


    /**
     * These weather-condition labels name the conditions the presenter can display, one string per
     * condition kind.
     */
    override val clearDayLabel: String get() {
        return localizedString(R.string.fw_wc_clear_day)
    }

    override val clearNightLabel: String get() {
        return localizedString(R.string.fw_wc_clear_night)
    }

    override val rainLabel: String get() {
        return localizedString(R.string.fw_wc_rain)
    }

    override val snowLabel: String get() {
        return localizedString(R.string.fw_wc_snow)
    }

    override val sleetLabel: String get() {
        return localizedString(R.string.fw_wc_sleet)
    }

    override val windConditionLabel: String get() {
        return localizedString(R.string.fw_wc_wind)
    }

    override val fogLabel: String get() {
        return localizedString(R.string.fw_wc_fog)
    }

    override val cloudyLabel: String get() {
        return localizedString(R.string.fw_wc_cloudy)
    }

    override val partlyCloudyDayLabel: String get() {
        return localizedString(R.string.fw_wc_partly_cloudy_day)
    }

    override val partlyCloudyNightLabel: String get() {
        return localizedString(R.string.fw_wc_partly_cloudy_night)
    }

    override val errorMessage: String get() {
        return localizedString(R.string.fw_could_not_load_weather)
    }




    private fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {

        // A swipe runs refreshWeather, which asks for a refresh of this controller's project only.
        refreshController = (SwipeRefreshController.FACTORY.createForLayout(swipeRefreshLayout, {
            refreshWeather()
        }, projectId = projectId))
    }

    private fun refreshWeather() {
        requestRefresh(projectId)
    }


    companion object {

        /**
         * Packs the arguments into a Bundle under the companion keys and builds the controller
         * from it, so both creation paths go through the Bundle constructor.
         */
        fun newInstance(projectId: UUID, date: LocalDate, timeHour: Int, formTemplateName: String, formSequenceNumber: Long?): WeatherDetailController {
            val args = Bundle()
            BundleHelper.instance.putUuid(args, projectIdKey, projectId)
            BundleHelper.instance.putSerializable(args, dateIdKey, date)
            BundleHelper.instance.putInt(args, timeHourIdKey, timeHour)
            BundleHelper.instance.putString(args, formTemplateNameKey, formTemplateName)
            BundleHelper.instance.putString(args, formSequenceNumberKey, formSequenceNumber?.toString())
            return WeatherDetailController(args)
        }

        /**
         * Each key is prefixed with the class's qualified name to keep it apart from other entries
         * in the same Bundle.
         */
        private val dateIdKey = WeatherDetailController::class.qualifiedName + "#date_id_key"
        private val timeHourIdKey = WeatherDetailController::class.qualifiedName + "#time_hour_id_key"
        private val projectIdKey = WeatherDetailController::class.qualifiedName + "#project_id_key"
        private val formTemplateNameKey = WeatherDetailController::class.qualifiedName + "#form_template_name_key"
        private val formSequenceNumberKey = WeatherDetailController::class.qualifiedName + "#form_sequence_number_key"
    }

}
