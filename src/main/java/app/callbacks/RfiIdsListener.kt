package app.callbacks

import java.util.UUID

/** Told by a loader of the ids of the RFIs a user watches: loaded, finished or failed. */
interface RfiIdsListener {
    fun onComplete()
    fun onRfiIdsLoaded(rfisIds: List<UUID>)
    fun onProjectRfisFetched(projectId: UUID)
}
