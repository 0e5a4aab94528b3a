package app.sync2

import app.rx.CrashOnTerminateSubscriber
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.rx.Throttler
import net.cydalio.db.tables.TableInsignia
import rx.subjects.PublishSubject
import sync.RepositoryProvider
import java.util.LinkedList

/**
 * Collapses bursts of sync requests through the throttler, then resets each remote table that
 * still holds a persisted API call.
 */
class ThrottledTableSyncer(
    apiDelegatesProvider: RepositoryProvider,
    throttler: Throttler<Unit>,
    fwSchedulers: RxSchedulers,
    syncer: SyncScheduler
) {
    private val triggers = PublishSubject.create<Unit>()

    init {
        // Subscribed once in init; the subscriber runs on the db scheduler because it reads call
        // stores and resets tables.
        triggers
            .compose(throttler)
            .observeOn(fwSchedulers.dbScheduler())
            .subscribe(TableSyncSubscriber(apiDelegatesProvider, syncer))
    }

    /**
     * Each call only emits a trigger; how many syncs actually run depends on the throttler.
     */
    fun requestSync() = triggers.onNext(UNIT_VALUE)

    companion object {
        private val UNIT_VALUE = Unit

        // The subscriber walks the tables in this order, so a reset for an earlier table is issued
        // before one for a later table.
        val remoteTables: List<TableInsignia> =
            LinkedList<TableInsignia>().apply {
                add(TableInsignia.REMOTE_ATTACHMENTS)
                add(TableInsignia.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS)
                add(TableInsignia.REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS)
                add(TableInsignia.REMOTE_AUTOMATIC_HYPERLINKS)
                add(TableInsignia.REMOTE_BUBBLES)
                add(TableInsignia.REMOTE_ENTITY_TAGS)
                add(TableInsignia.REMOTE_ENTITY_TAGGINGS)
                add(TableInsignia.REMOTE_FLOORPLANS)
                add(TableInsignia.REMOTE_FOLDERS)
                add(TableInsignia.REMOTE_FORMS)
                add(TableInsignia.REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS)
                add(TableInsignia.REMOTE_FORM_DATA_TYPE_VALUES)
                add(TableInsignia.REMOTE_FORM_SECTIONS)
                add(TableInsignia.REMOTE_FORM_SECTION_RECORDS)
                add(TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUTS)
                add(TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES)
                add(TableInsignia.REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS)
                add(TableInsignia.REMOTE_FORM_SECTION_RECORD_VALUES)
                add(TableInsignia.REMOTE_HILTI_QR_CODES)
                add(TableInsignia.REMOTE_HYPERLINKS)
                add(TableInsignia.REMOTE_LOCATIONS)
                add(TableInsignia.REMOTE_MULTI_HYPERLINKS)
                add(TableInsignia.REMOTE_PROJECTS)
                add(TableInsignia.REMOTE_REPORT_TEMPLATES)
                add(TableInsignia.REMOTE_RFIS)
                add(TableInsignia.REMOTE_RFI_ATTACHMENTS)
                add(TableInsignia.REMOTE_RFI_ATTACHMENT_MARKUPS)
                add(TableInsignia.REMOTE_ATTACHMENT_MARKUPS)
                add(TableInsignia.REMOTE_BUBBLE_MARKUPS)
                add(TableInsignia.REMOTE_MARKUPS)
                add(TableInsignia.REMOTE_SPEC_SECTIONS)
                add(TableInsignia.REMOTE_SHEETS)
                add(TableInsignia.REMOTE_SHEET_UPLOADS)
                add(TableInsignia.REMOTE_SIGNATURES)
                add(TableInsignia.REMOTE_TASKS)
                add(TableInsignia.REMOTE_TASK_ATTRIBUTES)
                add(TableInsignia.REMOTE_TASKS_FORMS)
                add(TableInsignia.REMOTE_TASK_CHECK_ITEMS)
                add(TableInsignia.REMOTE_TASK_RELATIONS)
                add(TableInsignia.REMOTE_TASK_USERS)
                add(TableInsignia.REMOTE_TEAMS)
                add(TableInsignia.REMOTE_USER_NOTIFICATIONS)
                add(TableInsignia.REMOTE_USERS)
            }
    }

    /**
     * The subscriber is a CrashOnTerminateSubscriber, so the trigger stream is expected never to
     * complete or error.
     */
    private class TableSyncSubscriber(
        private val apiDelegatesProvider: RepositoryProvider,
        private val syncer: SyncScheduler
    ) : CrashOnTerminateSubscriber<Any>() {
        /**
         * The emitted value is ignored; every trigger causes a full pass over remoteTables.
         */
        override fun onNext(t: Any) {
            for (remoteTable in remoteTables) {
                val callStore = apiDelegatesProvider.getCallStoreForTable(remoteTable)
                val topPersistedCall = callStore.findTopPersistedApiCall()
                // Only tables whose call store has a top persisted call are reset; tables with no
                // pending calls are left untouched.
                if (topPersistedCall != null) {
                    syncer.resetTable(remoteTable)
                }
            }
        }
    }
}
