/*
 * Queues the cached files of a deleted attachment for removal and reports the outcome as a
 * WorkResult. The attachment is read from the DAO and its full-file and thumbnail URLs are turned
 * into cache keys. Only keys already present in the given cache directory are handed to the
 * queue's enqueue.
 */
package net.cydalio.app.lib

import java.util.UUID

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.logger.Lumber
import app.util.CacheKeys
import app.work.FileUploadQueue

object AttachmentCacheCleaner {

    private fun isCached(cache: TwoLevelCache, fileUrl: String, directory: CacheDirectory): Boolean {
        val key = fileUrl.toCacheKey()
        return cache.exists(key, directory)
    }

    private fun String.toCacheKey(): String {
        return CacheKeys.buildUrlFileName(this)
    }

    fun removeAttachmentFiles(attachmentId: UUID?, attachmentDao: AttachmentDao, cacheDirectory: CacheDirectory, cacheFileRemovalWorkQueuer: FileUploadQueue, twoLevelCache: TwoLevelCache): WorkResult {
        return try {
            // A null id is FAILURE, while a missing or not-deleted attachment falls through to
            // SUCCESS with nothing queued.
            if (attachmentId == null) {
                return WorkResult.FAILURE
            }

            attachmentDao.findById(attachmentId)
                    ?.takeIf { it.isDeleted }
                    ?.let { attachment ->
                        val cacheKeys = listOfNotNull(
                                attachment.fullFileUrl,
                                attachment.thumbUrl
                        )
                                .filter {
                                    isCached(twoLevelCache, it, cacheDirectory)
                                }
                                .map {
                                    it.toCacheKey()
                                }.takeIf {
                                    it.isNotEmpty()
                                }

                        cacheKeys?.let {
                            cacheFileRemovalWorkQueuer.enqueue(it, cacheDirectory)
                            Lumber.info("Attachments related to $attachmentId sent for removal to cacheFileRemovalWorker")
                        }
                    }
            WorkResult.SUCCESS
        } catch (e: Exception) {
            // Any exception from the DAO, cache or queue is logged and becomes FAILURE.
            Lumber.logIt(e)
            WorkResult.FAILURE
        }
    }

}
