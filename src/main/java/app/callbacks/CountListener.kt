package app.callbacks

import java.util.UUID

/** Receives pending counts keyed by id (report templates' notification counts). */
interface CountListener {
    fun onCountsLoaded(countMap: MutableMap<UUID, Long>)
    fun onCountsLoadFailed(throwable: Throwable)
}
