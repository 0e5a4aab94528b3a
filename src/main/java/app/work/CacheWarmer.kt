package app.work

/**
 * Queues one background pass that downloads the files the app keeps cached.
 */
interface CacheWarmer {
    fun enqueue()
}
