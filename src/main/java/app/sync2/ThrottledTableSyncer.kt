/*
 * Turns sync requests into table resets for remote tables that still have a persisted API call.
 * requestSync pushes a Unit into a subject. The subject passes through the supplied throttler,
 * switches to the database scheduler and reaches TableSyncSubscriber. The subscriber walks
 * remoteTables in order and asks the SyncScheduler to reset each table whose call store has a top
 * persisted call. The pipeline is subscribed once at construction, so requests made any time after
 * that reach it.
 */
package app.sync2

import app.rx.CrashOnTerminateSubscriber
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.rx.Throttler
import net.cydalio.db.tables.TableName
import rx.subjects.PublishSubject
import sync.RepositoryProvider
import java.util.LinkedList

class ThrottledTableSyncer(
    apiDelegatesProvider: RepositoryProvider,
    throttler: Throttler<Unit>,
    fwSchedulers: RxSchedulers,
    syncer: SyncScheduler
) {
    /**
     * A PublishSubject keeps nothing for late subscribers; this works because the subscription is
     * made in init, before requestSync can be called.
     */
    private val triggers = PublishSubject.create<Unit>()

    init {
        // Work in onNext runs on the database scheduler, not on the thread that called
        // requestSync.
        triggers
            .compose(throttler)
            .observeOn(fwSchedulers.dbScheduler())
            .subscribe(TableSyncSubscriber(apiDelegatesProvider, syncer))
    }

    /**
     * Each call is one trigger, and the throttler decides how many triggers become syncs.
     */
    fun requestSync() = triggers.onNext(UNIT_VALUE)

    companion object {
        private val UNIT_VALUE = Unit

        // 43 tables, iterated in this order on each sync; a table left off this list is never
        // reset by this class.
        val remoteTables: List<TableName> =
            LinkedList<TableName>().apply {
                add(TableName.REMOTE_ATTACHMENTS)
                add(TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINKS)
                add(TableName.REMOTE_ATTACHMENTS_MULTI_HYPERLINK_MARKUPS)
                add(TableName.REMOTE_AUTOMATIC_HYPERLINKS)
                add(TableName.REMOTE_BUBBLES)
                add(TableName.REMOTE_ENTITY_TAGS)
                add(TableName.REMOTE_ENTITY_TAGGINGS)
                add(TableName.REMOTE_FLOORPLANS)
                add(TableName.REMOTE_FOLDERS)
                add(TableName.REMOTE_FORMS)
                add(TableName.REMOTE_FILLABLE_PDF_FORM_ATTACHMENTS)
                add(TableName.REMOTE_FORM_DATA_TYPE_VALUES)
                add(TableName.REMOTE_FORM_SECTIONS)
                add(TableName.REMOTE_FORM_SECTION_RECORDS)
                add(TableName.REMOTE_FORM_SECTION_RECORD_INPUTS)
                add(TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES)
                add(TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS)
                add(TableName.REMOTE_FORM_SECTION_RECORD_VALUES)
                add(TableName.REMOTE_HILTI_QR_CODES)
                add(TableName.REMOTE_HYPERLINKS)
                add(TableName.REMOTE_LOCATIONS)
                add(TableName.REMOTE_MULTI_HYPERLINKS)
                add(TableName.REMOTE_PROJECTS)
                add(TableName.REMOTE_REPORT_TEMPLATES)
                add(TableName.REMOTE_RFIS)
                add(TableName.REMOTE_RFI_ATTACHMENTS)
                add(TableName.REMOTE_RFI_ATTACHMENT_MARKUPS)
                add(TableName.REMOTE_ATTACHMENT_MARKUPS)
                add(TableName.REMOTE_BUBBLE_MARKUPS)
                add(TableName.REMOTE_MARKUPS)
                add(TableName.REMOTE_SPEC_SECTIONS)
                add(TableName.REMOTE_SHEETS)
                add(TableName.REMOTE_SHEET_UPLOADS)
                add(TableName.REMOTE_SIGNATURES)
                add(TableName.REMOTE_TASKS)
                add(TableName.REMOTE_TASK_ATTRIBUTES)
                add(TableName.REMOTE_TASKS_FORMS)
                add(TableName.REMOTE_TASK_CHECK_ITEMS)
                add(TableName.REMOTE_TASK_RELATIONS)
                add(TableName.REMOTE_TASK_USERS)
                add(TableName.REMOTE_TEAMS)
                add(TableName.REMOTE_USER_NOTIFICATIONS)
                add(TableName.REMOTE_USERS)
            }
    }

    private class TableSyncSubscriber(
        private val apiDelegatesProvider: RepositoryProvider,
        private val syncer: SyncScheduler
    ) : CrashOnTerminateSubscriber<Any>() {
        /**
         * The emitted value is ignored, and a table with no persisted call is skipped, so a sync
         * with nothing pending makes no reset calls.
         */
        override fun onNext(t: Any) {
            for (remoteTable in remoteTables) {
                val callStore = apiDelegatesProvider.getCallStoreForTable(remoteTable)
                val topPersistedCall = callStore.findTopPersistedApiCall()
                if (topPersistedCall != null) {
                    syncer.resetTable(remoteTable)
                }
            }
        }
    }
}
