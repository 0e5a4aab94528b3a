/*
 * Queues old-sheet removal work after SyncFailed events or after a file with sheet info is cached.
 * Both paths feed one subject debounced for ten seconds, so a burst of events yields a single
 * OldSheetRemovalSubscriber call on the main-thread scheduler.
 */
package app.background

import app.events.EventBus
import app.events.messages.FileCachedEvent
import app.events.messages.SyncFailed
import app.work.OldSheetRemover
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.RxSchedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class OldSheetCacheCleaner private constructor(
        oldSheetRemovalWorkQueuer: OldSheetRemover,
        fwSchedulers: RxSchedulers
) {

    companion object {
        fun register(eventBus: EventBus,
                     oldSheetRemovalWorkQueuer: OldSheetRemover,
                     fwSchedulers: RxSchedulers) {
            eventBus.register(OldSheetCacheCleaner(
                    oldSheetRemovalWorkQueuer, fwSchedulers))
        }
    }

    private val cleanupTrigger = PublishSubject.create<Unit>()

    init {
        // Example: events at 0 s, 4 s and 9 s produce one removal at about 19 s.
        cleanupTrigger
                .debounce(10000, TimeUnit.MILLISECONDS)
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(OldSheetRemovalSubscriber(oldSheetRemovalWorkQueuer))
    }

    private fun scheduleCleanup() = cleanupTrigger.onNext(Unit)

    @Subscribe
    fun onEvent(appLaunched: SyncFailed) = scheduleCleanup()

    @Subscribe
    fun onEvent(fileCached: FileCachedEvent) {
        // Cached files without sheet info never trigger cleanup.
        if (fileCached.file.sheetInfo != null) {
            scheduleCleanup()
        }
    }
}
