/*
 * On each SyncFailed event, re-queues every pending file upload. On the database scheduler it
 * reads all rows from the file-to-be-uploaded DAO, passes each id to the upload observer, and logs
 * any error.
 */
package app.background

import app.events.EventBus
import app.events.messages.SyncFailed
import app.rx.LogOnErrorSubscriber
import app.rx.fromFunc
import app.work.FileUploadObserver
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.DaosProvider

class UploadRetryOnLaunch private constructor(
        private val schedulers: RxSchedulers,
        private val queuer: FileUploadObserver,
        private val daos: DaosProvider) {

    companion object Factory {
        fun register(
                eventBus: EventBus,
                schedulers: RxSchedulers,
                queuer: FileUploadObserver,
                daos: DaosProvider) {

            eventBus.register(UploadRetryOnLaunch(schedulers, queuer, daos))
        }
    }

    @Subscribe
    fun onEvent(appLaunched: SyncFailed) {

        fromFunc {

            // Each row is queued on its own, so an empty table queues nothing.
            for (fileToBeUploaded in daos.fileToBeUploadedDao.findAll()) {
                queuer.upload(fileToBeUploaded.id)
            }
        }.subscribeOn(schedulers.dbScheduler()).subscribe(LogOnErrorSubscriber())

    }
}
