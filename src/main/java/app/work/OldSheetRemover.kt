package app.work

/**
 * Queues the background removal of sheets that are no longer current.
 */
interface OldSheetRemover {
    fun enqueue()
}
