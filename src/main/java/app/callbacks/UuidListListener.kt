package app.callbacks

import java.util.UUID

/** Told by a loader of the form ids of a task: loaded, finished or failed. */
interface UuidListListener {
    fun onTaskFormIdsCleared()
    fun onUuidsLoaded(uuids: List<UUID>)
    fun onTaskFormIdsError(throwable: Throwable)
}
