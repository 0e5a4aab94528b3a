/*
 * Loads the weather condition for one project and date through a LoaderController and passes the
 * results to a weakly held WeatherListener. createController builds a query datum from the dao and
 * uses it both as the data source and to build the event-bus listeners. Loading runs on
 * loadScheduler and delivery happens on observeScheduler. The result, error and completion
 * callbacks each reach the listener only while the weak reference still holds it.
 */
package app.weather

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.WeatherConditionDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.WeatherCondition
import org.joda.time.LocalDate
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the weather conditions of a project for the given date.
 */
class WeatherConditionLoader(
        val date: LocalDate,
        private val projectId : UUID,
        private val weatherDao : WeatherConditionDao,
        private val eventBus : EventBus,
        private val loadScheduler : ExecutorScheduler,
        private val observeScheduler : Scheduler,
        private val listenerRef : WeakReference<WeatherListener>
) : ControllerBoundScreen<WeatherCondition?>(){
    /**
     * If the listener has already been garbage collected, get() returns null and the callback is
     * dropped without notice.
     */
    override fun onCompleted() {
        listenerRef.get()?.onCompleted()
    }

    /**
     * One datum serves both the query and the event listeners, so both are tied to this projectId
     * and date.
     */
    override fun createController(): LoaderController {
        return buildDatumQuery()
                .let { datum ->
                    LoaderFactory.createController(
                            dataLoader = QueryFactory.createDatumQuery(datum),
                            loaderListener = this,
                            eventListeners = QueryFactory.createListeners(datum, projectId, eventBus),
                            subscribeOnScheduler = loadScheduler,
                            observeOnScheduler = observeScheduler)
                }
    }

    private fun buildDatumQuery(): QueryDatum<WeatherCondition> = weatherDao.buildQueryDatumForWeatherCondition(projectId, date)

    /**
     * A null result is handed on unchanged, so the listener must handle a missing condition.
     */
    override fun onNext(result: WeatherCondition?) {
        listenerRef.get()?.onWeatherLoaded(result)
    }

    override fun onError(error: Throwable) {
        listenerRef.get()?.onError(error)
    }
}
