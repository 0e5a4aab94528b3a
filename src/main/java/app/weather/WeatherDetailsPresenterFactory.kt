/*
 * Builds a SearchPresenter that hosts a WeatherHourlyPresenter for one project, date and hour,
 * with every dependency taken from AppComponent. createDetailsView makes the view first, then
 * createPresenter wires a presenter to it. That presenter gets a ProjectSubscriber and a
 * WeatherConditionLoader as listeners, each holding the presenter only weakly. Strings come from a
 * ContextStringProvider over the app context rather than from a labels object.
 */
package app.weather

import app.project.presenters.ProjectSubscriber
import app.util.ContextStringProvider
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.SearchPresenter
import org.joda.time.LocalDate
import java.lang.ref.WeakReference
import java.util.UUID

object WeatherDetailsPresenterFactory {


    fun createDetailsView(
            projectId: UUID,
            date: LocalDate,
            timeHour: Int,
            appComponent: AppComponent,
            errorCallback: WeakReference<SearchPresenter.SearchCallback>): SearchPresenter {

        val view = SearchPresenter(errorCallback)
        // The presenter is built around this view and then set back on it, so each refers to the
        // other.
        view.setPresenter(createPresenter(view, projectId, date, timeHour, appComponent))

        return view
    }


    private fun createPresenter(
            mvpView: WeatherHourlyPresenter.ViewContract,
            projectId: UUID,
            date: LocalDate,
            timeHour: Int,
            appComponent: AppComponent): WeatherHourlyPresenter {

        val logger = appComponent.logger

        // The timeHour argument selects which hour of the given date the presenter works with.
        val presenter = WeatherHourlyPresenter(
                mvpView,
                ContextStringProvider(appComponent.appContext.context),
                appComponent.syncManager.timeFormatter,
                timeHour)

        presenter.addListener(ProjectSubscriber(
                projectId,
                logger,
                WeakReference(presenter)))

        // Loads weather conditions for the given date and project from the DAO. It uses a database
        // scheduler built from the file uploader and the configured main thread.
        presenter.addListener(WeatherConditionLoader(
                date,
                projectId,
                appComponent.daos.weatherConditionDao,
                logger,
                QueryListenerFactory.instance.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThread(),
                WeakReference(presenter)))

        return presenter
    }
}
