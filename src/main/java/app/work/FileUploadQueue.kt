/*
 * Queues cached files for upload by name, one at a time or as a list; the list form defaults to 50
 * backoff attempts.
 */
package app.work

import net.cydalio.app.cache.CacheDirectory

interface FileUploadQueue {
    fun enqueue2(fileName: String, cacheDirectory: CacheDirectory, maxBackoffAttempt: Int)
    fun enqueue(fileNames: List<String>, cacheDirectory: CacheDirectory, maxBackoffAttempt: Int = 50)
}
