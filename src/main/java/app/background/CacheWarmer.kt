/*
 * Turns sync failures, network establishment and new-data triggers for the files-to-be-cached
 * table into cache-warm work. Each event pushes a Unit into a subject. The throttled stream is
 * observed on the main-thread scheduler by WarmerSubscriber, which enqueues the warming work. The
 * instance is only reachable through the event bus, where the factory registers it.
 */
package app.background

import app.events.EventBus
import app.events.messages.DataTrigger
import app.events.messages.NetworkEstablishedEvent
import app.events.messages.SyncFailed
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.tables.TableName
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CacheWarmer private constructor(
    cacheWarmerWorkQueuer: app.work.CacheWarmer,
    fwSchedulers: RxSchedulers
) {

    /**
     * The subject carries no data, only the fact that a warm was requested by requestWarm.
     */
    private val triggers = PublishSubject.create<Unit>()

    /**
     * throttleLast emits the latest trigger at the end of each window, so five events inside one
     * 20 s window produce a single enqueue.
     */
    init {
        // Coalesce warm requests to at most one every 20 seconds
        triggers.throttleLast(20000, TimeUnit.MILLISECONDS)
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe(WarmerSubscriber(cacheWarmerWorkQueuer))
    }


    companion object Factory {
        fun register(
            eventBus: EventBus,
            cacheWarmerWorkQueuer: app.work.CacheWarmer,
            fwSchedulers: RxSchedulers
        ) {

            eventBus.register(
                CacheWarmer(
                    cacheWarmerWorkQueuer,
                    fwSchedulers
                )
            )
        }
    }


    private fun requestWarm() {
        this.triggers.onNext(Unit)
    }

    @Subscribe
    fun onEvent(appLaunched: SyncFailed) {
        requestWarm()
    }

    @Subscribe
    fun onEvent(networkEstablished: NetworkEstablishedEvent) {
        requestWarm()
    }

    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        // Other tables' new data is ignored here.
        if (newDataTrigger.matchesTable(TableName.FILES_TO_BE_CACHED)) {
            requestWarm()
        }
    }


}
