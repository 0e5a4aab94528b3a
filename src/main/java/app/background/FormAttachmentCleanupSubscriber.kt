/*
 * Receives the debounced cleanup signal, collects stale URLs from two DAOs and enqueues removal
 * work for each URL's cached file.
 */
package app.background

import app.rx.LogOnErrorSubscriber
import app.util.CacheKeys
import app.work.FileUploadQueue
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.db.daos.FillablePdfFormTemplateAttachmentDao
import net.cydalio.db.daos.FormAttachmentDao

class FormAttachmentCleanupSubscriber(
        private val formAttachmentDao: FormAttachmentDao,
        private val fillablePdfAttachmentDao: FillablePdfFormTemplateAttachmentDao,
        private val cacheFileRemovalWorkQueuer: FileUploadQueue) : LogOnErrorSubscriber<Unit>() {

    override fun onNext(t: Unit) {
        super.onNext(t)
        val staleAttachmentUrls = formAttachmentDao.findStaleFormAttachmentUrls()
        val staleFillablePdfUrls = fillablePdfAttachmentDao.findStaleFormTemplateAttachmentUrls()

        // plus keeps duplicates, so a URL returned by both DAOs is enqueued twice, and when both
        // lists are empty nothing is queued.
        staleAttachmentUrls.plus(staleFillablePdfUrls).forEach { url ->
            cacheFileRemovalWorkQueuer.enqueue2(CacheKeys.buildUrlFileName(url), CacheDirectory.FILLABLE_PDF, 50)
        }
    }
}
