/*
 * Turns event-bus messages into calls on a SyncScheduler. SyncFailed and NetworkEstablishedEvent
 * call cancelAll at once. TablesChanged and SyncStopped reset tables. Each TableChanged goes
 * through a one-second debounce before cancelAll runs on the main-thread scheduler. The private
 * constructor means instances exist only through register, which hands the new object to the bus
 * so its @Subscribe methods receive events.
 */
package app.background

import app.events.EventBus
import app.events.messages.NetworkEstablishedEvent
import app.events.messages.SyncFailed
import app.events.messages.SyncStopped
import app.events.messages.TableChanged
import app.events.messages.TablesChanged
import app.rx.LogOnErrorSubscriber
import app.sync2.SyncScheduler
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.tables.TableName
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CacheSyncTriggers private constructor(
        private val syncer: SyncScheduler,
        fwSchedulers: RxSchedulers
) {
    companion object {
        fun register(eventBus: EventBus, fwSchedulers: RxSchedulers, syncer: SyncScheduler) {
            eventBus.register(CacheSyncTriggers(syncer, fwSchedulers))
        }
    }

    /**
     * Every TableChanged pushes Unit here, and the debounce in init collapses bursts: events at 0
     * ms, 400 ms and 900 ms yield one cancelAll at about 1900 ms.
     */
    private val debouncedTrigger = PublishSubject.create<Unit>()

    init {
        debouncedTrigger
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(object : LogOnErrorSubscriber<Unit>() {
                    override fun onNext(t: Unit) {
                        syncer.cancelAll()
                    }
                })
    }

    @Subscribe
    fun onEvent(appLaunched: SyncFailed) {
        syncer.cancelAll()
    }

    @Subscribe
    fun onEvent(networkEstablished: NetworkEstablishedEvent) {
        syncer.cancelAll()
    }

    @Subscribe
    fun onEvent(uploadTrigger: TablesChanged) {
        // An empty table list resets nothing.
        uploadTrigger.tables.forEach {
            syncer.resetTable(it)
        }
    }

    @Subscribe
    fun onEvent(fileUploaded: SyncStopped) {
        // The same six tables are reset on every SyncStopped, whatever the event holds.
        syncer.resetTable(TableName.BUBBLES)
        syncer.resetTable(TableName.ATTACHMENTS)
        syncer.resetTable(TableName.RFI_ATTACHMENTS)
        syncer.resetTable(TableName.SPEC_SECTIONS)
        syncer.resetTable(TableName.ATTACHMENTS_MULTI_HYPERLINKS)
        syncer.resetTable(TableName.FORM_SECTION_RECORD_INPUT_VALUES)
    }

    @Subscribe
    fun onEvent(persistedCallsExecuted: TableChanged) {
        debouncedTrigger.onNext(Unit)
    }
}
