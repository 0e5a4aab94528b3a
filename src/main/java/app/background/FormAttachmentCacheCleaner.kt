/*
 * Schedules a cleanup of stale form and fillable-PDF attachment cache files whenever a SyncFailed
 * event arrives on the bus. Each event pushes into a subject that is debounced for five seconds
 * and then observed on the main-thread scheduler, where FormAttachmentCleanupSubscriber looks up
 * the stale URLs and enqueues their removal.
 */
package app.background

import app.events.EventBus
import app.events.messages.SyncFailed
import app.work.FileUploadQueue
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.FillablePdfFormTemplateAttachmentDao
import net.cydalio.db.daos.FormAttachmentDao
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class FormAttachmentCacheCleaner(
    formAttachmentDao: FormAttachmentDao,
    fillablePdfFormTemplateAttachmentDao: FillablePdfFormTemplateAttachmentDao,
    cacheFileRemovalWorkQueuer: FileUploadQueue,
    fwSchedulers: RxSchedulers
) {

    companion object {
        fun register(eventBus: EventBus,
                     formAttachmentDao: FormAttachmentDao,
                     fillablePdfFormTemplateAttachmentDao: FillablePdfFormTemplateAttachmentDao,
                     cacheFileRemovalWorkQueuer: FileUploadQueue,
                     fwSchedulers: RxSchedulers) {
            // The constructor is public as well, but an instance only receives bus events once it
            // has been registered like this.
            eventBus.register(FormAttachmentCacheCleaner(
                    formAttachmentDao, fillablePdfFormTemplateAttachmentDao, cacheFileRemovalWorkQueuer,
                    fwSchedulers))
        }
    }

    /**
     * Debounce example: SyncFailed at 0 s and 3 s gives one cleanup at about 8 s, and a single
     * event gives one at about 5 s.
     */
    private val cleanupTrigger = PublishSubject.create<Unit>()

    init {
        cleanupTrigger
                .debounce(5000, TimeUnit.MILLISECONDS)
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(FormAttachmentCleanupSubscriber(
                        formAttachmentDao, fillablePdfFormTemplateAttachmentDao, cacheFileRemovalWorkQueuer))
    }

    private fun scheduleCleanup() = cleanupTrigger.onNext(Unit)

    @Subscribe
    fun onEvent(appLaunched: SyncFailed) = scheduleCleanup()
}
